/*
 * Suspending extension that passes the update-notification flag unchanged to
 * settings.setNotifyUpdates.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

suspend fun SettingsViewModel.saveNotifyUpdates(enabled: Boolean) {
    settings.setNotifyUpdates(enabled)
}
