/*
 * Saves the chosen widget look through writeSetting, then requests a widget refresh.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import pl.tellelia.bydgoszcz.elektron.domain.model.WidgetLook

internal fun SettingsViewModel.setWidgetLook(look: WidgetLook) {
    writeSetting {
        settings.setWidgetLook(look)
        widgetUpdater.requestUpdate()
    }
}
