package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

// Shows a pending refresh message once in the snackbar and clears it in the view model.
internal suspend fun showRefreshMessage(
    refreshMessage: MutableState<String?>,
    viewModel: TimetableViewModel,
    snackbar: SnackbarHostState,
) {
    refreshMessage.value?.let { message ->
        viewModel._refreshMessage.value = null
        snackbar.showSnackbar(message)
    }
}
