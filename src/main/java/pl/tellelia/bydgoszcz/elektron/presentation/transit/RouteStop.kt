package pl.tellelia.bydgoszcz.elektron.presentation.transit

// One stop row of a route: an optional small label over the field, the
// chosen stop's name, and a placeholder. When `placeholderIsValue` is set
// the placeholder is shown like a value. `onClear` and `clearLabel` are
// optional; `clearLabel` is the accessible name of the clear action.
class RouteStop(
    val label: String?,
    val name: String?,
    val placeholder: String?,
    val onClick: () -> Unit,
    val onClear: (() -> Unit)?,
    val clearLabel: String?,
    val placeholderIsValue: Boolean = false,
)
