/*
 * Saves the chosen class id, replacing whatever id was stored before under the same key.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

internal suspend fun MutablePreferences.setSelectedClassId(id: String) {
    this[Keys.SELECTED_CLASS_ID] = id
}
