package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Ręczne sprawdzenie dostępności nowej wersji aplikacji.
 */
internal fun SettingsViewModel.checkForUpdates() {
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
