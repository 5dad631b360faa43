/*
 * Suspending extension that passes the announcements flag unchanged to
 * settings.setShowAnnouncements.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

suspend fun SettingsViewModel.saveShowAnnouncements(enabled: Boolean) {
    settings.setShowAnnouncements(enabled)
}
