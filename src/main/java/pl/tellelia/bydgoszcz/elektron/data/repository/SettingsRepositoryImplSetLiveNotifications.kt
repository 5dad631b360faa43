/*
 * Stores the live notifications on/off flag as a boolean under its own preferences key.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

internal fun MutablePreferences.writeLiveNotifications(enabled: Boolean) {
    this[Keys.LIVE_ENABLED] = enabled
}
