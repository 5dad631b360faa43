/*
 * Runs SyncCoordinator over an in-memory Room database with every repository, notifier and
 * scheduler built by hand. Its OkHttp client goes through ServerOverride to the servers behind
 * StandIns. Each test starts with a class change, which stores the chosen class and fills its
 * timetable before any sync. The variant() helper switches the school pages the server returns
 * between a normal, a changed and an incomplete form, and StandIns.fail makes a host answer with
 * an error. The assertions then read the outcome's failures map, the stored sync error and the
 * coordinator's operation error.
 */
package pl.tellelia.bydgoszcz.elektron.domain.sync

import androidx.datastore.preferences.core.edit
import androidx.room.Room
import java.net.HttpURLConnection
import java.net.URL
import java.time.DayOfWeek
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.local.AppDatabase
import pl.tellelia.bydgoszcz.elektron.data.remote.http.ServerOverride
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseRssAnnouncementsSource
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseSubstitutionsSource
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseTimetableSource
import pl.tellelia.bydgoszcz.elektron.data.repository.AnnouncementsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.FavoriteAnnouncementsStore
import pl.tellelia.bydgoszcz.elektron.data.repository.LessonNotesRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.NotificationsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.SubstitutionsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.TimetableRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.settingsStore
import pl.tellelia.bydgoszcz.elektron.domain.model.IncompleteSchoolDataException
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolPageChangedException
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.widget.WidgetUpdater
import pl.tellelia.bydgoszcz.elektron.work.LessonReminderScheduler
import pl.tellelia.bydgoszcz.elektron.work.LiveLessonScheduler
import pl.tellelia.bydgoszcz.elektron.work.LocalNotificationSink
import pl.tellelia.bydgoszcz.elektron.work.NoteReminderScheduler
import pl.tellelia.bydgoszcz.elektron.work.SubstitutionNotifier

/** Syncs against the school site's stand-in, with the app's repositories, as the Dagger code wires them. */
@RunWith(RobolectricTestRunner::class)
class SyncCoordinatorTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    private val client = OkHttpClient.Builder().addInterceptor(ServerOverride).build()
    private val settings = SettingsRepositoryImpl(context)
    /**
     * Built on the same database as everything else, so the coordinator, the substitution notifier
     * and the schedulers all see the timetable that a class change stores.
     */
    private val timetable = TimetableRepositoryImpl(
        ZseTimetableSource(client), db.schoolClassDao(), db.teacherDao(), db.roomDao(), db.lessonDao(),
        db.lessonGroupDao(), db.substitutionDao(), db,
    )
    /**
     * Holds the last sync error, which the tests read back after each sync.
     */
    private val notifications = NotificationsRepositoryImpl(db.notificationDao(), db.syncStateDao())
    private val sink = LocalNotificationSink(context, settings)
    private val notes = LessonNotesRepository(context)
    private val coordinator = SyncCoordinator(
        settings, timetable,
        SubstitutionsRepositoryImpl(ZseSubstitutionsSource(client), db.substitutionDao(), db),
        AnnouncementsRepositoryImpl(ZseRssAnnouncementsSource(client), db.announcementDao(), db, FavoriteAnnouncementsStore(context), notifications),
        notifications, SubstitutionNotifier(settings, timetable, sink), sink, WidgetUpdater(context),
        LessonReminderScheduler(
            context, settings, timetable,
            NoteReminderScheduler(context, notes, settings, timetable, sink),
            LiveLessonScheduler(context, settings, timetable, notes),
        ),
        db,
    )

    @Before
    fun start() = runBlocking<Unit> {
        StandIns.start()
        // The settings DataStore lasts between tests in the same process, so it is cleared to
        // start with no chosen class.
        context.settingsStore.edit { it.clear() }
    }

    @After
    fun close() {
        // The page variant lasts on the server, so it is reset here; otherwise a test that stops
        // midway would leave later tests reading changed pages.
        variant("normal")
        db.close()
    }

    @Test
    fun choosingAClassFillsTheDatabaseFromTheSite() = runBlocking {
        // await waits for the class change to finish; a null timetable entry in its failures map
        // means the plan was read.
        assertNull(coordinator.startClassChange("o1", false).await().failures["timetable"])
        assertEquals("o1", settings.selectedClassId.first())
        // Lessons are read from Monday to Friday of the current AppClock week.
        val monday = AppClock.today().with(DayOfWeek.MONDAY)
        val lessons = timetable.observeLessons("o1", monday, monday.plusDays(4)).first()
        // Monday's 3rd lesson is split into two groups; Tuesday's double lesson fills two periods.
        assertEquals(listOf("1/2", "2/2"), lessons.single { it.date == monday && it.number == 3 }.groups.map { it.label })
        assertEquals(2, lessons.count { it.date == monday.plusDays(1) && it.groups.firstOrNull()?.shortName == "matematyka" })

        // A full sync; its failures map is printed if it is not a success.
        val outcome = coordinator.sync(SyncRequest.full())
        assertTrue(outcome.failures.toString(), outcome.isSuccess)
        // Substitutions from yesterday on, with no upper bound.
        val subs = db.substitutionDao().getForRange(AppClock.today().toEpochDay() - 1, Long.MAX_VALUE)
        assertTrue(subs.any { it.classShortName == "1A" && it.substituteTeacher == "Anna Nowak" })
        assertTrue(db.announcementDao().observeAll().first().any { it.title == "Dzień otwarty szkoły" })
        assertNull(notifications.lastSyncError.first())
        // A count of zero shows that no sync is still counted as running once the awaited calls
        // have returned.
        assertEquals(0, coordinator.running.value)
    }

    @Test
    fun siteFailuresBecomeTheSyncErrorState() = runBlocking {
        coordinator.startClassChange("o1", false).await()
        // A request naming only the subs key, so each sync below touches only substitutions.
        val subs = SyncRequest(setOf("subs"))

        StandIns.fail("substitutions.school.example")
        // An HTTP 503 surfaces as an IOException in the failures map under the same key.
        assertTrue(coordinator.sync(subs).failures["subs"] is java.io.IOException)
        assertEquals("Serwer szkoły zwrócił błąd (HTTP 503).", notifications.lastSyncError.first())
        StandIns.fail("substitutions.school.example", false)

        variant("changed")
        // A changed page layout is reported as SchoolPageChangedException for substitutions and
        // for the sidebar.
        assertTrue(coordinator.sync(subs).failures["subs"] is SchoolPageChangedException)
        assertTrue(coordinator.sync(SyncRequest(setOf("sidebar"))).failures["sidebar"] is SchoolPageChangedException)

        // Days read in part are stored and end the sync with a warning, not a failure.
        variant("incomplete")
        assertTrue(coordinator.sync(subs).isSuccess)
        // The stored message is one that isWarning recognises, so it counts as a warning.
        assertTrue(IncompleteSchoolDataException.isWarning(notifications.lastSyncError.first()))
        variant("normal")

        // A class change that cannot read the plan shows the operation error.
        StandIns.fail("timetable.school.example")
        // The class change has to complete with an outcome that is not a success: if await threw
        // instead, getOrNull would give null, and null == false is false.
        assertTrue(runCatching { coordinator.startClassChange("o2", false).await() }.getOrNull()?.isSuccess == false)
        assertNotNull(coordinator.operationError.value)
        // Consuming the error clears it, so it is reported once.
        coordinator.consumeOperationError()
        assertNull(coordinator.operationError.value)
    }

    private fun variant(page: String) {
        // POSTs to the server's variant endpoint for the school pages; page selects which variant
        // is served.
        val c = URL("${StandIns.base}/school.example/_variant?page=$page").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        // Reading the body sends the request, and HttpURLConnection throws here for an error
        // status; use closes the stream.
        c.inputStream.use { it.readBytes() }
    }
}
