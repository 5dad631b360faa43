/*
 * Persists the chosen start screen as its key string, so reading it back depends on that key
 * staying stable.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys
import pl.tellelia.bydgoszcz.elektron.domain.model.StartScreen

internal suspend fun MutablePreferences.setStartScreen(screen: StartScreen) {
    this[Keys.START_SCREEN] = screen.key
}
