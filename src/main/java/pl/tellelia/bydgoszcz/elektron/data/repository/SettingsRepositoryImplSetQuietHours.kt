/*
 * Writes quiet hours into preferences as three entries: an enabled flag, a start time and an end
 * time.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys
import pl.tellelia.bydgoszcz.elektron.domain.model.QuietHours

internal suspend fun MutablePreferences.setQuietHours(value: QuietHours) {
    this[Keys.QUIET_ENABLED] = value.enabled
    // Times are stored as minutes since midnight
    this[Keys.QUIET_FROM] = value.from.hour * 60 + value.from.minute
    // For example, 22:30 gives 22*60+30 = 1350; the end value is never compared with the start.
    this[Keys.QUIET_TO] = value.to.hour * 60 + value.to.minute
}
