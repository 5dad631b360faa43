package pl.tellelia.bydgoszcz.elektron.work

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry point into the singleton component for alarms the system delivers
 * ([NoteReminderReceiver]).
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface SystemEventsEntryPoint {
    /**
     * The system creates receivers itself, so they fetch the scheduler through this accessor.
     */
    fun noteReminderScheduler(): NoteReminderScheduler
}
