/*
 * Suspending extension that passes the notices-notification flag unchanged to
 * settings.setNotifyNotices.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

suspend fun SettingsViewModel.saveNotifNotices(enabled: Boolean) {
    settings.setNotifyNotices(enabled)
}
