package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State

@Composable
internal fun RouteStopsContent(
    viewModel: TransitViewModel,
    picker: MutableIntState,
    toSchool: Boolean,
    editable: Boolean,
    settingsState: State<TransitViewModel.Settings>,
) {
    // The user's own stop is read from preferences.destination and the school stop from
    // preferredOrigin, regardless of travel direction.
    val destinationName = settingsState.value.preferences.destination?.name
    val originName = settingsState.value.preferences.preferredOrigin?.name
    val home =
        RouteStop(
            label = "Twój przystanek",
            stop = destinationName,
            placeholder = "Wybierz swój przystanek",
            searchAction = { viewModel.openPicker(picker, PickerField.FROM) },
            clearAction = if (destinationName != null) viewModel::clear else null,
            clearDescription = "Usuń swój przystanek",
            closeAfterClear = false,
        )
    // Clearing the school stop resets the preferred origin to null instead of calling clear, and
    // the card closes afterwards.
    val school =
        RouteStop(
            label = "Szkoła",
            stop = originName,
            placeholder = "Szkoła",
            searchAction = { viewModel.openPicker(picker, PickerField.TO) },
            clearAction = if (originName != null) {
                { viewModel.setPreferredOrigin(null) }
            } else {
                null
            },
            clearDescription = "Wróć do najbliższych przystanków szkoły",
            closeAfterClear = true,
        )
    // On the way to school the user's own stop is the starting point.
    RouteCard(
        firstStop = if (toSchool) home else school,
        secondStop = if (toSchool) school else home,
        showClose = editable,
    )
}
