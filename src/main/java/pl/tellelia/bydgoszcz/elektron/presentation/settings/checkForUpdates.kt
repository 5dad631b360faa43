package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsViewModel.UpdateStatus

/**
 * Ręczne sprawdzenie dostępności nowej wersji aplikacji.
 */
internal fun SettingsViewModel.checkForUpdates() {
    // Checking disables the button and shows "Sprawdzam…" until the result replaces it.
    _updateStatus.value = UpdateStatus.Checking
    viewModelScope.launch {
        // The status is always replaced once the check ends: null means no newer version, and any
        // failure becomes Failed.
        _updateStatus.value = updateRepo.check(userInitiated = true).fold(
            onSuccess = { update ->
                if (update != null) {
                    UpdateStatus.Available(update)
                } else {
                    UpdateStatus.UpToDate
                }
            },
            onFailure = { UpdateStatus.Failed },
        )
    }
}
