/*
 * Stores the given version code as an integer under the last-seen version key in the preferences.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

internal fun MutablePreferences.writeLastSeenVersionCode(code: Int) {
    this[Keys.LAST_SEEN_VERSION] = code
}
