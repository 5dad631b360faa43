/*
 * Turns the announcements flag on or off by writing the given Boolean into preferences.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

internal suspend fun MutablePreferences.setShowAnnouncements(enabled: Boolean) {
    this[Keys.SHOW_ANNOUNCEMENTS] = enabled
}
