/*
 * Runs the app's background features through its own Hilt entry points under Robolectric:
 * substitution notifications and quiet hours, lesson and note reminder alarms, the live-lesson
 * notification and the sync worker. start() clears the stores, allows exact alarms and syncs class
 * "o1", so each test begins from the same synced data, and AppClock is released after each test.
 * Most tests pin AppClock, ask a scheduler to reschedule, read its alarm from ShadowAlarmManager,
 * move the clock to the alarm's time, fire it and wait for the receiver's notification.
 */
package pl.tellelia.bydgoszcz.elektron.work

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import dagger.hilt.android.EntryPointAccessors
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import pl.tellelia.bydgoszcz.elektron.ElektronApplication
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.repository.lessonNotesStore
import pl.tellelia.bydgoszcz.elektron.data.repository.settingsStore
import pl.tellelia.bydgoszcz.elektron.domain.model.QuietHours
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderMode
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderSettings
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncRequest
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.widget.WidgetDataLoader

/** Notifications, alarms and the sync worker through the app's own component, against the school's stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ElektronApplication::class)
class BackgroundWorkTest {
    /**
     * Cast so the app's own stores are reachable; settings and the coordinator come from the same
     * entry point.
     */
    private val app = RuntimeEnvironment.getApplication() as ElektronApplication
    private val entry = WidgetDataLoader.entryPoint(app)
    private val settings = entry.settings()
    private val coordinator = entry.syncCoordinator()
    /**
     * Shadows that list posted notifications and scheduled alarms for the assertions.
     */
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /** Next Monday (or today): the stand-in's class 1A starts it with maths at 8:00. */
    private val monday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))

    @Before
    fun start() = runBlocking<Unit> {
        StandIns.start()
        app.settingsStore.edit { it.clear() }
        app.lessonNotesStore.edit { it.clear() }
        // Exact alarms are allowed for the whole test, so the schedulers under test may set them.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Each test starts only after the class change has finished.
        coordinator.startClassChange("o1", false).await()
    }

    @After
    fun stop() = AppClock.travelTo(null)

    @Test
    fun newSubstitutionsPostANotificationButNotInQuietHours() = runBlocking {
        // The stand-in's first school day has substitutions for 1A; early that day none is over.
        val day = generateSequence(LocalDate.now()) { it.plusDays(1) }.first { it.dayOfWeek < DayOfWeek.SATURDAY }
        // 6:00 also falls inside the 5:00–7:00 quiet hours set below, so the second sync runs in
        // quiet hours without moving the clock.
        AppClock.travelTo(day.atTime(6, 0))
        // With no ids marked as seen, every substitution counts as new, so the sync posts them.
        coordinator.notificationsRepo.setSeenSubstitutionIds(emptySet())
        assertTrue(coordinator.sync(SyncRequest(setOf("subs"))).isSuccess)
        val posted = notifications.allNotifications.filter { it.channelId == LocalNotificationSink.CHANNEL_SUBSTITUTIONS }
        assertTrue(posted.isNotEmpty())
        // Each posted title names a lesson with ". lekcja".
        assertTrue(posted.all { it.title().contains(". lekcja") })

        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        // Worked case: quiet hours from 5:00 to 7:00 contain the pinned 6:00, so after the seen
        // ids are cleared again the same sync must post nothing.
        settings.setQuietHours(QuietHours(enabled = true, from = LocalTime.of(5, 0), to = LocalTime.of(7, 0)))
        coordinator.notificationsRepo.setSeenSubstitutionIds(emptySet())
        coordinator.sync(SyncRequest(setOf("subs")))
        // The first round was cancelled above, so zero counts only this round.
        assertEquals(0, notifications.size())
    }

    @Test
    fun aLessonReminderIsSetBeforeTheNextLessonAndPostedByItsReceiver() = runBlocking {
        // Reminders for every lesson, 10 minutes ahead.
        settings.setReminderSettings(ReminderSettings(ReminderMode.EVERY, 10))
        AppClock.travelTo(monday.atTime(7, 0))
        EntryPointAccessors.fromApplication(app, ReminderEntryPoint::class.java).scheduler.reschedule()
        // Exactly one alarm may target LessonReminderReceiver. Worked: maths at 8:00 minus 10
        // minutes gives 7:50 on Monday.
        val alarm = alarms.scheduledAlarms.single { it.target() == LessonReminderReceiver::class.java.name }
        assertEquals(monday.atTime(7, 50).toAlarmMillis(), alarm.triggerAtTime)

        // The clock moves to the alarm's time before it fires, so the receiver finds the same
        // upcoming lesson.
        AppClock.travelTo(monday.atTime(7, 50))
        alarms.fireAlarm(alarm)
        val reminder = awaitNotification { it.channelId == LocalNotificationSink.CHANNEL_REMINDERS }
        assertEquals("Za 10 min: 1. matematyka", reminder.title())
    }

    @Test
    fun theLiveLessonShowsDuringALessonAndHideTakesItAwayForTheDay() = runBlocking {
        settings.setLiveNotifications(true)
        val live = EntryPointAccessors.fromApplication(app, LiveLessonEntryPoint::class.java).liveLessonScheduler()
        AppClock.travelTo(monday.atTime(8, 10))
        // At 8:10 maths is running, so reschedule posts the live notification under
        // NOTIFICATION_ID.
        live.reschedule()
        val shown = notifications.getNotification(LiveLessonScheduler.NOTIFICATION_ID)
        assertEquals(LocalNotificationSink.CHANNEL_LIVE, shown.channelId)
        assertEquals("Trwa: 1. matematyka", shown.title())
        // The next look is at the lesson's end.
        val tick = alarms.scheduledAlarms.single { it.target() == LiveLessonReceiver::class.java.name }
        // Maths ends at 8:45.
        assertEquals(monday.atTime(8, 45).toAlarmMillis(), tick.triggerAtTime)

        // The action's PendingIntent is sent directly; its receiver finishes off the main thread,
        // hence the wait below.
        shown.actions.single { it.title == "Ukryj na dziś" }.actionIntent.send()
        awaitCondition { notifications.getNotification(LiveLessonScheduler.NOTIFICATION_ID) == null }
        // The hidden day is stored as Monday's epoch day.
        assertEquals(monday.toEpochDay(), settings.liveHiddenDay.first())
        AppClock.travelTo(monday.atTime(9, 0))
        live.reschedule()
        // At 9:00, during the next lesson, reschedule must still show nothing because the day is
        // hidden.
        assertEquals(null, notifications.getNotification(LiveLessonScheduler.NOTIFICATION_ID))
    }

    @Test
    fun aNotesReminderFiresItsNotification() = runBlocking {
        // Lesson 2 of Monday's plan, from the first value of the timetable flow.
        val lesson = entry.timetable().lessonsForDate("o1", monday).first().first { it.number == 2 }
        entry.lessonNotes().save(lesson, "Przynieść lekturę")
        AppClock.travelTo(monday.atTime(7, 0))
        EntryPointAccessors.fromApplication(app, SystemEventsEntryPoint::class.java).noteReminderScheduler().reschedule()
        // Ten minutes (the reminder setting's default) before lesson 2 at 8:50.
        val alarm = alarms.scheduledAlarms.single { it.target() == NoteReminderReceiver::class.java.name }
        assertEquals(monday.atTime(8, 40).toAlarmMillis(), alarm.triggerAtTime)

        // The clock moves to the alarm's time before it fires, as for the lesson reminder.
        AppClock.travelTo(monday.atTime(8, 40))
        alarms.fireAlarm(alarm)
        val note = awaitNotification { it.channelId == LocalNotificationSink.CHANNEL_REMINDERS }
        assertEquals("Notatka: 2. j.polski", note.title())
        // The body text is the note itself.
        assertEquals("Przynieść lekturę", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun theSyncWorkerSyncsEverythingAndSucceeds() = runBlocking {
        settings.setNotificationsAnnouncements(true)
        // Run the way the app runs it: by WorkManager, with the app's Hilt worker factory (bound to
        // this test's application: WorkManager's instance would otherwise outlive an earlier test's).
        for (field in listOf("sDefaultInstance", "sDelegatedInstance")) {
            // Clears WorkManager's static instances by reflection, so getInstance below
            // initialises a new one for this application.
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        val request = OneTimeWorkRequestBuilder<SyncWorker>().build()
        val work = WorkManager.getInstance(app)
        work.enqueue(request)
        // get() blocks on the future for the current info; the loop waits until the state is
        // finished.
        awaitCondition { work.getWorkInfoById(request.id).get()?.state?.isFinished == true }
        assertEquals(WorkInfo.State.SUCCEEDED, work.getWorkInfoById(request.id).get()?.state)
        // Announcements were not read with the class change; the worker's sync brings them, as news.
        assertTrue(notifications.allNotifications.any { it.channelId == LocalNotificationSink.CHANNEL_ANNOUNCEMENTS })
    }

    /**
     * The class name of the receiver the alarm's PendingIntent would start; null when its intent
     * names no component.
     */
    private fun ShadowAlarmManager.ScheduledAlarm.target(): String? = shadowOf(operation).savedIntent.component?.className

    private fun Notification.title(): String = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    /**
     * Waits for a matching notification, then returns the first match.
     */
    private fun awaitNotification(match: (Notification) -> Boolean): Notification {
        awaitCondition { notifications.allNotifications.any(match) }
        return notifications.allNotifications.first(match)
    }

    /** Receivers finish their work on a background coroutine. */
    private fun awaitCondition(condition: () -> Boolean) {
        // Up to 400 rounds of 50 ms, about 20 s, each first running the main looper's queued tasks
        // before checking.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
