/*
 * Hilt entry point that gives a receiver the lesson reminder scheduler and the notification sink
 * from the singleton graph.
 */
package pl.tellelia.bydgoszcz.elektron.work

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * What [LessonReminderReceiver] needs from the singleton component.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ReminderEntryPoint {
    val scheduler: LessonReminderScheduler

    val notificationSink: NotificationSink
}
