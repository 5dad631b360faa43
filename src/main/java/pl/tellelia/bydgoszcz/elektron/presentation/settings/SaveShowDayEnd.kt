/*
 * Suspending extension that sets the day-end flag, then calls widgetUpdater.requestUpdate after
 * the setter returns.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

suspend fun SettingsViewModel.saveShowDayEnd(enabled: Boolean) {
    settings.setShowDayEnd(enabled)
    widgetUpdater.requestUpdate()
}
