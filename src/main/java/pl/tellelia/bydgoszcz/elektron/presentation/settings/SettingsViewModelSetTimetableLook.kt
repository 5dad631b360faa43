/*
 * Saves the chosen timetable look through writeSetting, with no widget refresh afterwards.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import pl.tellelia.bydgoszcz.elektron.domain.model.TimetableLook

internal fun SettingsViewModel.setTimetableLook(look: TimetableLook) {
    writeSetting {
        settings.setTimetableLook(look)
    }
}
