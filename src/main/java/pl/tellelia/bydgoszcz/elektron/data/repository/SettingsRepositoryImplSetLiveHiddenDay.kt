/*
 * Records which epoch day is hidden for the live feature; passing null deletes the key rather than
 * storing a placeholder value.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

internal fun MutablePreferences.writeLiveHiddenDay(epochDay: Long?) {
    if (epochDay == null) remove(Keys.LIVE_HIDDEN_DAY) else this[Keys.LIVE_HIDDEN_DAY] = epochDay
}
