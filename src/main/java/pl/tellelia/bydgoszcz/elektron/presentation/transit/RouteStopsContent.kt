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
            name = destinationName,
            placeholder = "Wybierz swój przystanek",
            onClick = { viewModel.openPicker(picker, PickerField.FROM) },
            onClear = if (destinationName != null) viewModel::clear else null,
            clearLabel = "Usuń swój przystanek",
            placeholderIsValue = false,
        )
    // Clearing the school stop resets the preferred origin to null instead of calling clear; its
    // placeholder "Szkoła" then stands for every stop near the school.
    val school =
        RouteStop(
            label = "Szkoła",
            name = originName,
            placeholder = "Szkoła",
            onClick = { viewModel.openPicker(picker, PickerField.TO) },
            onClear = if (originName != null) {
                { viewModel.selectOrigin(null, null) }
            } else {
                null
            },
            clearLabel = "Wróć do najbliższych przystanków szkoły",
            placeholderIsValue = true,
        )
    // On the way to school the user's own stop is the starting point.
    RouteCard(
        firstStop = if (toSchool) home else school,
        secondStop = if (toSchool) school else home,
        showClose = editable,
    )
}
