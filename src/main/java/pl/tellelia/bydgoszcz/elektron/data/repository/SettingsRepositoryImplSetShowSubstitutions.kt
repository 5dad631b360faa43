/*
 * Writes the substitutions display flag as a Boolean, replacing any value stored before.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

internal suspend fun MutablePreferences.setShowSubstitutions(enabled: Boolean) {
    this[Keys.SHOW_SUBSTITUTIONS] = enabled
}
