/*
 * Saves an update channel into mutable preferences as its key value, so whatever reads the setting
 * must map that key back.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys
import pl.tellelia.bydgoszcz.elektron.domain.model.UpdateChannel

internal fun MutablePreferences.setUpdateChannelEdit(channel: UpdateChannel) {
        set(Keys.UPDATE_CHANNEL, channel.key)
    }
