/*
 * Suspending extension that passes the substitutions-notification flag unchanged to
 * settings.setNotificationsSubstitutions.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

suspend fun SettingsViewModel.saveNotifSubs(enabled: Boolean) {
    settings.setNotificationsSubstitutions(enabled)
}
