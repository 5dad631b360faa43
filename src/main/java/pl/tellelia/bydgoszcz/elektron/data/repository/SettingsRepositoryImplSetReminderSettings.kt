/*
 * Stores reminder settings as two entries, the mode's key string and the minutes-before count,
 * each overwriting any earlier value.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderSettings

internal suspend fun MutablePreferences.setReminderSettings(value: ReminderSettings) {
    this[Keys.REMINDER_MODE] = value.mode.key
    this[Keys.REMINDER_MINUTES] = value.minutesBefore
}
