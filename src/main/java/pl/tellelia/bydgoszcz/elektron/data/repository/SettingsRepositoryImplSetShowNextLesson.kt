/*
 * Writes the next-lesson display flag as a Boolean, replacing the previously stored value.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

internal suspend fun MutablePreferences.setShowNextLesson(enabled: Boolean) {
    this[Keys.SHOW_NEXT_LESSON] = enabled
}
