/*
 * Stores the announcements notification flag as a boolean under its own key in the mutable
 * preferences.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

internal fun MutablePreferences.writeNotificationsAnnouncements(enabled: Boolean) {
    this[Keys.NOTIF_ANNOUNCEMENTS] = enabled
}
