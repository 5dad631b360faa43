/*
 * Keeps exactly one pending reminder for the nearest upcoming lesson note. reschedule asks next
 * for the earliest reminder time. It then sets an exact alarm to NoteReminderReceiver, or, when
 * exact alarms are not allowed, enqueues unique NoteReminderWorker work with a delay, and it
 * cancels the other mechanism so that the two never coexist. deliver is the receiving end: it
 * posts the reminder through the sink, records "key#revision" in a SharedPreferences string set,
 * and then calls reschedule, so each delivery schedules the next one. A note's revision is its
 * text hash, so editing a note makes an already scheduled trigger stale.
 */
package pl.tellelia.bydgoszcz.elektron.work

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import pl.tellelia.bydgoszcz.elektron.data.repository.LessonNotesRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyles
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/**
 * Przypomnienia notatek: notatka do lekcji przypomina o sobie tyle minut przed lekcją, ile
 * ustawiono dla przypomnień o lekcjach. Naraz czeka jedno przypomnienie: na alarm dokładny, a gdy
 * system na niego nie pozwala — na pracę [NoteReminderWorker].
 */
class NoteReminderScheduler(
    private val context: Context,
    private val lessonNotes: LessonNotesRepository,
    private val settings: SettingsRepository,
    private val timetable: TimetableRepository,
    private val sink: LocalNotificationSink,
) {
    /**
     * A note paired with the moment its reminder is due.
     */
    private class Next(val note: LessonNote, val at: LocalDateTime)

    /**
     * This getter fetches the preferences again on every access.
     */
    private val prefs get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Ustawia alarm (albo pracę) na najbliższe niedostarczone przypomnienie notatki. */
    suspend fun reschedule(now: LocalDateTime = AppClock.now()) {
        val next = next(now)
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val work = WorkManager.getInstance(context)
        /**
         * With no note due, both mechanisms are cancelled. alarmIntent(null) uses FLAG_NO_CREATE,
         * so it returns null when no alarm is pending and there is nothing to cancel.
         */
        if (next == null) {
            alarmIntent(null)?.let(alarms::cancel)
            work.cancelUniqueWork(WORK_NAME)
            return
        }
        val revision = revision(next.note)
        /**
         * This is the same condition setAlarm uses, so the branch that cancels the work is the one
         * in which setAlarm sets an exact alarm.
         */
        if (Build.VERSION.SDK_INT < 31 || alarms.canScheduleExactAlarms()) {
            work.cancelUniqueWork(WORK_NAME)
            // Every call reuses REQUEST_CODE with FLAG_UPDATE_CURRENT, so this replaces any
            // earlier note alarm instead of adding a second one.
            setAlarm(context, next.at.toAlarmMillis(), alarmIntent(next.note)!!)
        } else {
            alarmIntent(null)?.let(alarms::cancel)
            // The delay is clamped to zero. For example, with a lesson at 8:00, minutesBefore 10
            // and now 7:30, at is 7:50 and the delay is 1,200,000 ms.
            val delay = Duration.between(now, next.at).toMillis().coerceAtLeast(0L)
            // REPLACE discards any earlier note-reminder work, which keeps a single pending
            // reminder.
            work.enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequestBuilder<NoteReminderWorker>()
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .setInputData(workDataOf("key" to next.note.key, "revision" to revision))
                    .build(),
            )
        }
    }

    /**
     * Pokazuje przypomnienie notatki [key], jeśli wciąż istnieje w tej samej wersji ([revision], -1
     * to dowolna) i jej lekcja się nie skończyła; potem planuje następne.
     */
    suspend fun deliver(key: String, revision: Long, now: LocalDateTime) {
        // The note is looked up in the current list, so a note deleted since scheduling yields
        // null and nothing is shown.
        val note = lessonNotes.notes.first().firstOrNull { it.key == key }
        if (note != null && (revision == -1L || revision == revision(note)) && !isDelivered(note)) {
            // Only held lessons count. When the note's lesson is not among them, the end falls
            // back to LocalTime.MAX of that day.
            val lesson = heldLessons(settings, timetable, note.classId, note.date)
                .firstOrNull { it.number == note.number }
            val end = note.date.atTime(lesson?.timeTo ?: LocalTime.MAX)
            // When the lesson has already ended, nothing is shown, but the note is still marked as
            // delivered below.
            if (now.isBefore(end)) {
                val subject = SubjectStyles.displayName(note.subject, settings.subjectStyles.first()) ?: "lekcja"
                // The id is derived from the note key, so a repeated delivery replaces the earlier
                // notification. The timeout runs until the lesson ends, with a minimum of one
                // minute. For example, now 7:50 and an end at 8:45 give 3,300,000 ms.
                sink.postReminder(
                    id = "note:$key".hashCode(),
                    title = "Notatka: ${note.number}. $subject",
                    body = note.text,
                    timeoutMillis = Duration.between(now, end).toMillis().coerceAtLeast(60_000L),
                )
            }
            // Marking the note after the check, even when nothing was shown, keeps next from
            // choosing this note again.
            markDelivered(note)
        }
        // This runs on every path, including a missing or stale note, so the chain of reminders
        // continues.
        reschedule(now)
    }

    private suspend fun next(now: LocalDateTime): Next? {
        val minutes = settings.reminderSettings.first().minutesBefore.toLong()
        // Notes with blank text, already delivered notes and notes dated before today are skipped.
        return lessonNotes.notes.first()
            .filter { it.text.isNotBlank() && !isDelivered(it) && !it.date.isBefore(now.toLocalDate()) }
            .mapNotNull { note ->
                val lesson = heldLessons(settings, timetable, note.classId, note.date)
                    .firstOrNull { it.number == note.number } ?: return@mapNotNull null
                val start = note.date.atTime(lesson.timeFrom)
                // Lessons that have already ended are skipped. Lessons that are not held were
                // already dropped above when the lookup returned null.
                if (!note.date.atTime(lesson.timeTo).isAfter(now)) return@mapNotNull null
                // When the lead time has already passed, the reminder is due immediately. For
                // example, a lesson at 8:00 with 15 minutes' lead and now 7:50 gives 7:45, which
                // is not after now, so at becomes 7:50.
                Next(note, start.minusMinutes(minutes).takeIf { it.isAfter(now) } ?: now)
            }
            .minByOrNull { it.at }
    }

    /** Wersja notatki: zmiana treści daje nową, więc stary alarm niczego nie pokaże. */
    private fun revision(note: LessonNote): Long = note.text.hashCode().toLong()

    /**
     * A note counts as delivered only for its current revision, so an edited note can remind
     * again.
     */
    private fun isDelivered(note: LessonNote): Boolean =
        prefs.getStringSet(KEY_DELIVERED, emptySet()).orEmpty().contains("${note.key}#${revision(note)}")

    /** Zapamiętuje dostarczenie; wpisy notatek sprzed dzisiejszego dnia są przy tym usuwane. */
    private fun markDelivered(note: LessonNote) {
        val today = AppClock.today().toEpochDay()
        val kept = prefs.getStringSet(KEY_DELIVERED, emptySet()).orEmpty()
            .filter { it.split('|').getOrNull(1)?.toLongOrNull()?.let { day -> day >= today } == true }
        // The entry is added to the kept set, and apply writes it to disk asynchronously.
        prefs.edit().putStringSet(KEY_DELIVERED, (kept + "${note.key}#${revision(note)}").toSet()).apply()
    }

    /**
     * The same receiver and REQUEST_CODE are used in both cases. PendingIntent matching ignores
     * extras, so the null form finds whichever note alarm is pending.
     */
    private fun alarmIntent(note: LessonNote?): PendingIntent? {
        val intent = Intent(context, NoteReminderReceiver::class.java)
        if (note == null) {
            return PendingIntent.getBroadcast(
                context, REQUEST_CODE, intent,
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE,
            )
        }
        intent.putExtra("note_key", note.key).putExtra("note_revision", revision(note))
        return PendingIntent.getBroadcast(
            context, REQUEST_CODE, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    private companion object {
        const val PREFS = "note_reminders"
        const val KEY_DELIVERED = "delivered"
        const val WORK_NAME = "note_reminder"
        const val REQUEST_CODE = 42
    }
}
