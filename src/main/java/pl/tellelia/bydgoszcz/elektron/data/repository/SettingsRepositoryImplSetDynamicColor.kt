/*
 * Stores the dynamic colour flag as a boolean under its settings key in the mutable preferences.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

internal fun MutablePreferences.writeDynamicColor(enabled: Boolean) {
    this[Keys.DYNAMIC_COLOR] = enabled
}
