/*
 * Saves a newly chosen update channel, resets the update status and checks for updates again.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import pl.tellelia.bydgoszcz.elektron.domain.model.UpdateChannel

internal fun SettingsViewModel.setUpdateChannel(channel: UpdateChannel) {
    writeSetting {
        // Choosing the channel already in state skips the save, reset and check.
        if (channel == state.value.updateChannel) return@writeSetting

        settings.setUpdateChannel(channel)
        _updateStatus.value = SettingsViewModel.UpdateStatus.Idle
        checkForUpdates()
    }
}
