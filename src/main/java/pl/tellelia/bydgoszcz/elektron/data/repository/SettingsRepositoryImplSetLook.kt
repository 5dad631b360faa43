/*
 * Splits one look setting across three preference keys: the look's string key, its hue and its
 * tint.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys

import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting

internal fun MutablePreferences.writeLook(setting: LookSetting) {
    this[Keys.LOOK] = setting.look.key
    this[Keys.LOOK_HUE] = setting.hue
    this[Keys.LOOK_TINT] = setting.tint
}
