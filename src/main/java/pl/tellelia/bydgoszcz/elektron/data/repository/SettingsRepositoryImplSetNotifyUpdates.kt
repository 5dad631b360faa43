/*
 * Stores the updates notification flag as a boolean under its own preferences key.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

internal fun MutablePreferences.writeNotifyUpdates(enabled: Boolean) {
    this[Keys.NOTIFY_UPDATES] = enabled
}
