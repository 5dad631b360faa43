/*
 * Suspending extension that sets the reminder settings, then calls reminders.reschedule only after
 * that setter returns.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderSettings

suspend fun SettingsViewModel.saveReminder(value: ReminderSettings) {
    settings.setReminderSettings(value)
    reminders.reschedule()
}
