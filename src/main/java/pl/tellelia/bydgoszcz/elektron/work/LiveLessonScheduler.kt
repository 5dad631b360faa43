/*
 * Drives one ongoing notification, NOTIFICATION_ID, that shows where today stands: before the
 * first lesson, during a lesson, or in a break. It counts down to the end of the current stretch.
 * plan works out the current Segment and the next wake time. reschedule posts or cancels the
 * notification and sets one tick alarm at that wake time, so the notification is rebuilt at every
 * boundary. A swipe-dismissal is stored as a millisecond deadline in SharedPreferences, while
 * hide-for-today is stored as an epoch day in settings and checked by plan. The notification's
 * actions and the tick alarm are all broadcast to LiveLessonReceiver.
 */
package pl.tellelia.bydgoszcz.elektron.work

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.R
import pl.tellelia.bydgoszcz.elektron.data.repository.LessonNotesRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/**
 * Stałe powiadomienie „lekcja na żywo” na kanale elektron_live: przed pierwszą lekcją, w czasie
 * lekcji i na przerwach, z odliczaniem do najbliższej zmiany. Alarm budzi je na każdej granicy
 * lekcji. Odrzucone wraca na następnym odcinku dnia, ukryte na dziś — następnego dnia.
 */
class LiveLessonScheduler(
    private val context: Context,
    private val settings: SettingsRepository,
    private val timetable: TimetableRepository,
    private val lessonNotes: LessonNotesRepository,
) {
    /**
     * A SupervisorJob keeps one failed launch from cancelling the scope, so later
     * requestReschedule calls still run. The scope is never cancelled here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val prefs get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** One stretch of the day: what the notification says until [until]. */
    private class Segment(val title: String, val text: String, val until: LocalDateTime)

    /** Przeliczenie w tle, dla wywołań spoza korutyn (ustawienia). */
    fun requestReschedule() {
        // Failures are logged and not rethrown, because the caller does not wait for the result.
        scope.launch {
            try {
                reschedule()
            } catch (e: Exception) {
                Log.w("LiveLesson", "Nie udało się przeliczyć powiadomienia na żywo", e)
            }
        }
    }

    suspend fun reschedule() {
        val now = AppClock.now()
        val (segment, wake) = plan(now)
        val manager = NotificationManagerCompat.from(context)
        // A stored value of 0 means no dismissal is active.
        val dismissedUntil = prefs.getLong(KEY_DISMISSED_UNTIL, 0L)
        // While a dismissal is active, the notification stays cancelled but the alarm below is
        // still set. The notification therefore comes back at the next boundary.
        if (segment == null || now.toAlarmMillis() < dismissedUntil) {
            manager.cancel(NOTIFICATION_ID)
        } else {
            post(segment)
        }
        // The tick intent carries no extras and keeps a fixed request code, so setting it again
        // replaces the previous alarm.
        val tick = tickIntent()
        if (wake == null) {
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(tick)
        } else {
            setAlarm(context, wake.toAlarmMillis(), tick)
        }
    }

    /** Próba z ustawień: powiadomienie od razu, dla bieżącej lekcji albo przykładowe. */
    suspend fun postTest() {
        val now = AppClock.now()
        // plan returns no segment when live notifications are off or there is no lesson, and the
        // sample segment ending in 45 minutes is used instead. The dismissal deadline is not
        // checked here.
        post(
            plan(now).first
                ?: Segment("Trwa: 1. Przykładowa lekcja", "Tak wygląda powiadomienie lekcji na żywo", now.plusMinutes(45)),
        )
    }

    /** Użytkownik odrzucił powiadomienie: nie wraca do końca bieżącego odcinka dnia. */
    suspend fun dismissed(now: LocalDateTime) {
        // The notification stays hidden until the end of the current segment. For example, a
        // dismissal at 9:10 during an 8:55–9:40 lesson hides it until 9:40, and it returns for the
        // break. With no segment, nothing is stored.
        plan(now).first?.let { prefs.edit().putLong(KEY_DISMISSED_UNTIL, it.until.toAlarmMillis()).apply() }
        reschedule()
    }

    /** „Ukryj na dziś”: wraca następnego dnia. */
    suspend fun hideToday(now: LocalDateTime) {
        // plan then returns no segment for today, with a wake time of 00:01 the next day.
        settings.setLiveHiddenDay(now.toLocalDate().toEpochDay())
        reschedule()
    }

    /** What to show now, and when to look again. */
    private suspend fun plan(now: LocalDateTime): Pair<Segment?, LocalDateTime?> {
        // Returns the segment to show and when to call again. The wake time is 00:01 tomorrow when
        // nothing is left today, the lead start before the window opens, and the segment's end
        // otherwise.
        if (!settings.liveNotifications.first()) return null to null
        val classId = settings.selectedClassId.first() ?: return null to null
        val today = now.toLocalDate()
        val tomorrow = today.plusDays(1).atTime(0, 1)
        if (settings.liveHiddenDay.first() == today.toEpochDay()) return null to tomorrow
        val lessons = heldLessons(settings, timetable, classId, today)
        val first = lessons.firstOrNull() ?: return null to tomorrow
        val time = now.toLocalTime()
        val notes = lessonNotes.notes.first().associateBy { it.key }
        val styles = settings.subjectStyles.first()
        fun describe(lesson: Lesson): String =
            listOfNotNull(
                "${lesson.timeFrom}–${lesson.timeTo}",
                lesson.room?.let { "sala $it" },
                notes[LessonNote.key(lesson)]?.text?.let { "notatka: $it" },
            ).joinToString(" · ")
        // For example, with a first lesson at 8:00, the lead start is 7:30. At 7:00 nothing is
        // shown and the wake time is 7:30. At 7:40 the code falls through to the next-lesson
        // branch, giving a first-lesson segment until 8:00.
        val leadStart = first.timeFrom.minusMinutes(LEAD_MINUTES)
        if (time < leadStart) return null to today.atTime(leadStart)
        // A lesson's end is exclusive: at 9:40 an 8:55–9:40 lesson is no longer current. If
        // lessons overlap, the one listed last wins.
        val current = lessons.lastOrNull { it.timeFrom <= time && time < it.timeTo }
        if (current != null) {
            // The following lesson must start at or after the current one's end, so lessons
            // overlapping the current one are skipped.
            val next = lessons.firstOrNull { it.timeFrom >= current.timeTo }
            val text = listOfNotNull(describe(current), next?.let { "potem: ${it.number}. ${lessonTitle(it, styles)}" })
                .joinToString(" · ")
            val until = today.atTime(current.timeTo)
            return Segment("Trwa: ${current.number}. ${lessonTitle(current, styles)}", text, until) to until
        }
        // After the last lesson has ended, nothing is shown until tomorrow.
        val next = lessons.firstOrNull { it.timeFrom > time } ?: return null to tomorrow
        val until = today.atTime(next.timeFrom)
        // The identity check with first picks the pre-lesson title only before the day's first
        // lesson. Every later gap is worded as a break.
        val title = if (next === first) "Pierwsza lekcja: ${next.number}. ${lessonTitle(next, styles)}"
        else "Przerwa · potem ${next.number}. ${lessonTitle(next, styles)}"
        return Segment(title, describe(next), until) to until
    }

    private fun post(segment: Segment) {
        // Channels are created before building, so the live channel exists when the notification
        // is posted.
        LocalNotificationSink.ensureChannels(context)
        // The notification is silent and alerts only once, so the repost at each boundary makes no
        // sound. The delete intent reports a swipe as ACTION_DISMISSED.
        val notification = NotificationCompat.Builder(context, LocalNotificationSink.CHANNEL_LIVE)
            .setSmallIcon(R.drawable.ic_stat_elektron)
            .setContentTitle(segment.title)
            .setContentText(segment.text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(segment.text))
            .setOngoing(true)
            .setSilent(true)
            .setOnlyAlertOnce(true)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setVisibility(
                if (PUBLIC_TITLES) NotificationCompat.VISIBILITY_PUBLIC else NotificationCompat.VISIBILITY_PRIVATE,
            )
            // The system counts down to the next change, so no per-minute updates are needed.
            .setWhen(segment.until.toAlarmMillis())
            .setShowWhen(true)
            .setUsesChronometer(true)
            .setChronometerCountDown(true)
            .setRequestPromotedOngoing(true)
            .setContentIntent(LocalNotificationSink.openApp(context))
            .setDeleteIntent(actionIntent(ACTION_DISMISSED))
            .addAction(0, "Ukryj na dziś", actionIntent(ACTION_HIDE))
            .build()
        @Suppress("MissingPermission")
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    /**
     * Each action's hash is its request code, so the dismiss and hide PendingIntents stay separate
     * and neither overwrites the other's action.
     */
    private fun actionIntent(action: String): PendingIntent =
        PendingIntent.getBroadcast(
            context, action.hashCode(),
            Intent(context, LiveLessonReceiver::class.java).setAction(action),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

    private fun tickIntent(): PendingIntent =
        PendingIntent.getBroadcast(
            context, REQUEST_TICK,
            Intent(context, LiveLessonReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

    companion object {
        /** Tytuły lekcji są widoczne także na ekranie blokady. */
        const val PUBLIC_TITLES = true

        const val ACTION_DISMISSED = "pl.tellelia.bydgoszcz.elektron.live.DISMISSED"
        const val ACTION_HIDE = "pl.tellelia.bydgoszcz.elektron.live.HIDE"
        const val NOTIFICATION_ID = 7

        private const val PREFS = "live_lesson"
        private const val KEY_DISMISSED_UNTIL = "dismissed_until"
        private const val REQUEST_TICK = 43
        /** The notification appears this many minutes before the first lesson. */
        private const val LEAD_MINUTES = 30L

        // Returns false when API 33 or later lacks the POST_NOTIFICATIONS permission, when app
        // notifications are off, or when the elektron_live channel exists with importance NONE. A
        // missing manager or channel counts as able to post.
        internal fun canPost(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) return false
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
            val nm = context.getSystemService(NotificationManager::class.java) ?: return true
            val ch = nm.getNotificationChannel("elektron_live") ?: return true
            return ch.importance != NotificationManager.IMPORTANCE_NONE
        }

        // Returns null below API 36, or when calling canPostPromotedNotifications by reflection
        // fails. Otherwise it returns the method's Boolean result.
        internal fun canPostPromoted(context: Context): Boolean? {
            if (Build.VERSION.SDK_INT < 36) return null
            val nm = context.getSystemService(NotificationManager::class.java) ?: return null
            return runCatching {
                nm.javaClass.getMethod("canPostPromotedNotifications").invoke(nm) as Boolean
            }.getOrNull()
        }
    }
}
