/*
 * Handles a lesson reminder alarm. onReceive keeps the broadcast alive with goAsync and runs
 * handle on a background coroutine capped at 8 seconds. handle reads the planned start, lesson
 * number, class and key from the intent, asks the scheduler whether a reminder is due now, and
 * marks the key as handled. It posts a notification only if one is due, then reschedules from the
 * current time.
 */
package pl.tellelia.bydgoszcz.elektron.work

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import dagger.hilt.android.EntryPointAccessors

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import pl.tellelia.bydgoszcz.elektron.domain.model.LessonReminders
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/**
 * Wyzwalana z alarmu. Pokazuje powiadomienie tylko wtedy, gdy planer policzył,
 * że przypomnienie jest należne teraz, a potem planuje kolejne.
 */
class LessonReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val result = goAsync()
        val appContext = context.applicationContext
        val entryPoint = EntryPointAccessors.fromApplication(
            appContext,
            ReminderEntryPoint::class.java,
        )
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // Obsługa ograniczona do 8 s; PendingResult zamykany zawsze w finally.
                withTimeoutOrNull(8_000L) {
                    handle(entryPoint, intent)
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation is not logged as a failure; a timeout makes
                // withTimeoutOrNull return null instead of throwing here.
                throw e
            } catch (e: Exception) {
                Log.w("LessonReminder", "Nie udało się sprawdzić przypomnienia", e)
            } finally {
                result.finish()
            }
        }
    }

    private suspend fun handle(entryPoint: ReminderEntryPoint, intent: Intent) {
        // The app clock, so the developer's time travel reaches reminders too.
        val now = AppClock.now()
        val plannedStart = intent.getLongExtra("reminder_start", 0L)
        // A missing extra reads as 0, so an intent without a start skips delivery and only
        // reschedules.
        if (plannedStart > 0L) {
            val zone = java.time.ZoneId.systemDefault()
            val start = java.time.LocalDateTime.ofInstant(
                java.time.Instant.ofEpochMilli(plannedStart),
                zone,
            )
            // A missing number becomes -1, which is still passed to delivery and used for the
            // fallback key.
            val lessonNumber = intent.getIntExtra("reminder_number", -1)
            val delivery = entryPoint.scheduler.delivery(
                className = intent.getStringExtra("reminder_class"),
                lessonNumber = lessonNumber,
                start = start,
                now = now,
            )
            // Oznaczamy jako obsłużony klucz z intentu, a gdy go brak —
            // klucz wyliczony z numeru i początku lekcji.
            entryPoint.scheduler.markHandled(
                intent.getStringExtra("reminder_key")
                    ?: LessonReminders.key(lessonNumber, start),
            )
            delivery?.let {
                val endMillis = it.end.atZone(zone).toInstant().toEpochMilli()
                // For example, if the lesson ends at 10:45 and it is now 10:40, this gives 300000
                // ms. A lesson that has already ended still gets 60000 ms.
                val timeoutMillis = (endMillis - AppClock.millis()).coerceAtLeast(60_000L)
                entryPoint.notificationSink.postReminder(
                    id = it.id,
                    title = it.title,
                    body = it.body,
                    timeoutMillis = timeoutMillis,
                )
            }
        }
        // Runs whether or not a reminder was posted, so the next alarm is always set.
        entryPoint.scheduler.reschedule(now)
    }
}
