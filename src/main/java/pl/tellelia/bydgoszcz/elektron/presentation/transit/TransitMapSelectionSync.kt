package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.MutableState

import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination

/**
 * Drop the user's selection when it disappears from the visible list (e.g., after
 * a refresh that returned different stops).
 */
internal fun syncSelection(
    stops: List<TransitDestination>,
    selectedState: MutableState<TransitDestination?>,
) {
    // Keys are compared, not whole objects, so a refreshed stop with the same key keeps its
    // selection; a null selection always ends up null.
    if (stops.any { it.key == selectedState.value?.key }) return
    selectedState.value = null
}
