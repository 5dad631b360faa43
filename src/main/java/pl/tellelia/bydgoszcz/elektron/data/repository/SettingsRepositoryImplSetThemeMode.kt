/*
 * Saves the theme mode as the string from its name property, replacing any earlier stored mode.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys
import pl.tellelia.bydgoszcz.elektron.domain.repository.ThemeMode

internal suspend fun MutablePreferences.setThemeMode(mode: ThemeMode) {
    this[Keys.THEME_MODE] = mode.name
}
