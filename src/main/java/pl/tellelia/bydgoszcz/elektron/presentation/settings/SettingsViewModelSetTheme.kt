/*
 * Saves the chosen theme mode through writeSetting, then requests a widget refresh.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import pl.tellelia.bydgoszcz.elektron.domain.repository.ThemeMode

internal fun SettingsViewModel.setThemeMode(mode: ThemeMode) {
    writeSetting {
        settings.setThemeMode(mode)
        widgetUpdater.requestUpdate()
    }
}
