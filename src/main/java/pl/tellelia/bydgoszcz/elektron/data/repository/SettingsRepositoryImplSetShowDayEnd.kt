/*
 * Writes the day-end display flag, overwriting any earlier stored value under that key.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

internal suspend fun MutablePreferences.setShowDayEnd(enabled: Boolean) {
    this[Keys.SHOW_DAY_END] = enabled
}
