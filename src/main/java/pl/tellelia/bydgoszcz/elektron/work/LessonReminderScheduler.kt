/*
 * Keeps at most one pending alarm for the next lesson reminder, computed from the reminder mode
 * and its minutes-before setting. When the alarm fires, delivery checks the reminder again against
 * current settings and the timetable. Each reschedule first re-plans note reminders and the live
 * lesson notification. It then either replaces the single PendingIntent under REQUEST_CODE or
 * cancels it. Shown reminders are remembered in SharedPreferences as "epochDay:key" strings
 * through markHandled, and next and delivery both skip keys found there.
 */
package pl.tellelia.bydgoszcz.elektron.work

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonClock
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonReminders
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderMode
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/**
 * Przypomnienia przed lekcjami według trybu (pierwsza lekcja dnia albo każda) i liczby minut.
 * Naraz ustawiony jest jeden alarm: na najbliższe przypomnienie. Przeliczenie obejmuje też alarmy
 * notatek i powiadomienie lekcji na żywo.
 */
class LessonReminderScheduler(
    private val context: Context,
    private val settings: SettingsRepository,
    private val timetable: TimetableRepository,
    private val noteReminders: NoteReminderScheduler,
    private val liveLessons: LiveLessonScheduler,
) {
    /** Treść należnego przypomnienia; [end] to koniec lekcji, po nim powiadomienie znika. */
    data class Delivery(val id: Int, val title: String, val body: String, val end: LocalDateTime)

    /**
     * The chosen lesson, its start, the time the alarm should fire, and the key used to skip it
     * once shown.
     */
    private class Next(val lesson: Lesson, val start: LocalDateTime, val at: LocalDateTime, val key: String)

    /**
     * The SharedPreferences are looked up again on each access rather than held in a field.
     */
    private val prefs get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Note reminders and the live notification are re-planned before the class check, so they
     * update even when no class is selected.
     */
    suspend fun reschedule(now: LocalDateTime = AppClock.now()) {
        noteReminders.reschedule(now)
        liveLessons.reschedule()
        val classId = settings.selectedClassId.first()
        val next = classId?.let { next(it, now) }
        if (next == null) {
            // FLAG_NO_CREATE returns only an existing PendingIntent, so cancel runs only when a
            // reminder alarm was set earlier.
            pendingIntent(null, null)?.let {
                (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(it)
            }
            return
        }
        /**
         * Using the same request code with FLAG_UPDATE_CURRENT overwrites the extras of any
         * earlier alarm, so only one reminder alarm stays pending.
         */
        setAlarm(context, next.at.toAlarmMillis(), pendingIntent(classId, next)!!)
    }

    /**
     * Przypomnienie należne teraz dla lekcji [lessonNumber] zaczynającej się o [start], albo null,
     * gdy przypomnienia są wyłączone, zmieniła się klasa lub plan, było już pokazane albo lekcja się
     * skończyła.
     */
    suspend fun delivery(className: String?, lessonNumber: Int, start: LocalDateTime, now: LocalDateTime): Delivery? {
        val reminder = settings.reminderSettings.first()
        if (reminder.mode == ReminderMode.OFF) return null
        val classId = settings.selectedClassId.first()
        // The class passed in from the alarm must still equal the selected class id. After a class
        // switch, the old alarm delivers nothing.
        if (classId == null || classId != className) return null
        if (isHandled(LessonReminders.key(lessonNumber, start))) return null
        val lessons = heldLessons(settings, timetable, classId, start.toLocalDate())
        // The lesson must still exist with the same number and start time. A timetable change that
        // moves it cancels the reminder.
        val lesson = lessons.firstOrNull { it.number == lessonNumber && it.timeFrom == start.toLocalTime() }
            ?: return null
        // In FIRST mode, the lesson must still be the first held lesson of its day, compared by
        // start time.
        if (reminder.mode == ReminderMode.FIRST && lessons.first().timeFrom != lesson.timeFrom) return null
        val end = start.toLocalDate().atTime(lesson.timeTo)
        // The reminder stays due until the lesson ends. At or after the end, nothing is shown.
        if (!now.isBefore(end)) return null
        val styles = settings.subjectStyles.first()
        val title = if (now.isBefore(start)) {
            "Za ${LessonClock.minutesCeil(now.toLocalTime(), lesson.timeFrom)} min: ${lesson.number}. ${lessonTitle(lesson, styles)}"
        } else {
            "Trwa: ${lesson.number}. ${lessonTitle(lesson, styles)}"
        }
        val body = listOfNotNull("${lesson.timeFrom}–${lesson.timeTo}", lesson.room?.let { "sala $it" })
            .joinToString(" · ")
        // The notification id comes from the key's hash, so the same lesson always reuses the same
        // notification id.
        return Delivery(LessonReminders.key(lessonNumber, start).hashCode(), title, body, end)
    }

    /** Zapamiętuje pokazane przypomnienie; wpisy sprzed dzisiejszego dnia są przy tym usuwane. */
    fun markHandled(key: String) {
        // Entries are stamped with today's epoch day, not the lesson's date. On each call, entries
        // from earlier days or with an unparsable prefix are dropped. For example, with today at
        // day 20000, "19999:k" is removed and "20000:k" is kept.
        val today = AppClock.today().toEpochDay()
        val kept = prefs.getStringSet(KEY_HANDLED, emptySet()).orEmpty()
            .filter { it.substringBefore(':').toLongOrNull()?.let { day -> day >= today } == true }
        prefs.edit().putStringSet(KEY_HANDLED, (kept + "$today:$key").toSet()).apply()
    }

    /**
     * Only the part after the first colon is compared, so the day stamp is ignored.
     */
    private fun isHandled(key: String): Boolean =
        prefs.getStringSet(KEY_HANDLED, emptySet()).orEmpty().any { it.substringAfter(':') == key }

    /** Najbliższe niepokazane przypomnienie w ciągu [HORIZON_DAYS] dni. */
    private suspend fun next(classId: String, now: LocalDateTime): Next? {
        val reminder = settings.reminderSettings.first()
        if (reminder.mode == ReminderMode.OFF) return null
        // The range is inclusive, so 15 days are searched, starting today. In FIRST mode only the
        // day's first held lesson is considered, so if it has already started, the whole day is
        // skipped.
        for (day in 0..HORIZON_DAYS) {
            val date = now.toLocalDate().plusDays(day)
            val lessons = heldLessons(settings, timetable, classId, date)
                .let { if (reminder.mode == ReminderMode.FIRST) it.take(1) else it }
            for (lesson in lessons) {
                val start = date.atTime(lesson.timeFrom)
                // Lessons that have already started get no reminder from the scheduler.
                if (!start.isAfter(now)) continue
                val key = LessonReminders.key(lesson.number, start)
                if (isHandled(key)) continue
                // A reminder whose time has already passed (e.g. set up a minute before the lesson)
                // fires right away.
                val at = start.minusMinutes(reminder.minutesBefore.toLong()).takeIf { it.isAfter(now) } ?: now
                return Next(lesson, start, at, key)
            }
        }
        return null
    }

    private fun pendingIntent(classId: String?, next: Next?): PendingIntent? {
        val intent = Intent(context, LessonReminderReceiver::class.java)
        if (next == null) {
            return PendingIntent.getBroadcast(
                context, REQUEST_CODE, intent,
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE,
            )
        }
        // The start is sent as epoch millis in the system default zone. The receiver has to
        // convert it back in the same zone.
        intent.putExtra("reminder_start", next.start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
            .putExtra("reminder_number", next.lesson.number)
            .putExtra("reminder_class", classId)
            .putExtra("reminder_key", next.key)
        return PendingIntent.getBroadcast(
            context, REQUEST_CODE, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    private companion object {
        const val PREFS = "lesson_reminders"
        const val KEY_HANDLED = "handled"
        const val REQUEST_CODE = 41
        const val HORIZON_DAYS = 14L
    }
}
