/*
 * Tests the transit screen and TransitViewModel, with the view model built by hand from real
 * repositories: an OkHttp client with ServerOverride as its interceptor, an in-memory Room
 * database and the app's settings and transit preference stores. transitViewModel wires these
 * together, choose selects a stop from the catalog, show launches an activity with the screen and
 * waits for settings to be ready, and waitFor pumps the main looper so the view model's work can
 * run. Tests cover journeys to and from school, the stop picker's search, a failing planner and
 * its retry, and restoring the last result from the cache file.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import android.content.ComponentName
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.local.AppDatabase
import pl.tellelia.bydgoszcz.elektron.data.local.LessonEntity
import pl.tellelia.bydgoszcz.elektron.data.remote.http.ServerOverride
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseTimetableSource
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.TimetableRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitLiveRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitPreferencesRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitSchoolDay
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitStopCatalog
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitWalkingRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourneys
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitLive
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class TransitScreenTest {
    /**
     * An empty rule: the screen is set by show() inside an activity launched through
     * ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Every request passes through ServerOverride; this one client is shared by the catalog and by
     * every repository transitViewModel builds.
     */
    private val client = OkHttpClient.Builder().addInterceptor(ServerOverride).build()
    /**
     * JUnit creates a new test instance per test, so each test gets a fresh in-memory database,
     * closed in tearDown; allowMainThreadQueries lets the runBlocking upserts run on the test
     * thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val settings = SettingsRepositoryImpl(context)
    /**
     * Shared by the view model and choose(), so the chosen stop comes from the same catalog the
     * view model reads.
     */
    private val catalog = TransitStopCatalog(context, client)
    /**
     * Null until show() launches the activity; tearDown closes it only when it was set.
     */
    private var scenario: ActivityScenario<ComponentActivity>? = null

    @Before
    fun setUp() {
        StandIns.start()
        // Registers ComponentActivity with Robolectric's package manager so
        // ActivityScenario.launch can resolve it.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
    }

    @After
    fun tearDown() {
        // The activity closes before the database, so the screen stops before its data goes away.
        scenario?.close()
        db.close()
    }

    @Test
    fun journeysToSchoolFromTheChosenStopInRankOrderWithLiveDelays() {
        val model = transitViewModel()
        // The stop is selected before the direction is set and before the screen shows, so the
        // first search already starts from it.
        choose(model, "Błonie")
        model.setDirection(TransitDirection.TO_SCHOOL)
        show(model)
        // Waits both for live data and for loading to end, so the cards below are drawn at their
        // live times.
        waitFor { model.live.value.isNotEmpty() && !model.journeyLoading.value }

        val result = model.journeys.value!!
        assertEquals(TransitDirection.TO_SCHOOL, result.direction)
        // Tram 2 from Błonie to the stops by the school, as the stand-in's timetable runs it.
        assertTrue(result.journeys.all { it.rides.single().line == "2" && it.rides.single().fromName == "Błonie" })
        // The list must already come in the order rankToSchool gives for the fetch time.
        assertEquals(TransitJourneys.rankToSchool(result.journeys, result.fetchedAt), result.journeys)
        // The cards follow that order, each at its live time, with the delay on its chip.
        val live = model.live.value
        // Only journeys whose live expected time is still after now count, and only the first
        // three of them are checked.
        val shown = result.journeys.filter { TransitLive.expected(it, live) > AppClock.millis() }.take(3)
        // Starts at negative infinity so the first card always passes; each later card's time must
        // sit lower on screen than the one before.
        var top = Float.NEGATIVE_INFINITY
        for (journey in shown) {
            val at = formatTransitTime(TransitLive.expected(journey, live), AppClock.millis())
            val node = compose.onNodeWithText(at).fetchSemanticsNode()
            assertTrue(node.boundsInRoot.top > top)
            top = node.boundsInRoot.top
        }
        // first() throws unless one of the checked journeys has a live delay. A positive delay
        // shows as "+N min", e.g. 3 gives "+3 min"; zero or a negative delay shows "na czas".
        val delayed = shown.first { live[it.key]?.delayMinutes != null }
        val delay = live.getValue(delayed.key).delayMinutes!!
        assertTrue(compose.onAllNodesWithText(if (delay > 0) "+$delay min" else "na czas").fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun journeysHomeStartAfterTheLastLesson() {
        // Worked times: at 10:00:20, now+75 truncated gives 11:15; at 23:30 it wraps to 00:45,
        // which is not after now, so 23:59 is used. The lesson then runs the 45 minutes up to
        // lastEnd.
        val lastEnd = LocalTime.now().plusMinutes(75).truncatedTo(ChronoUnit.MINUTES).takeIf { it > LocalTime.now() } ?: LocalTime.of(23, 59)
        runBlocking {
            // The selected class id "o1" matches the class in lesson(), so TransitSchoolDay finds
            // this lesson for today.
            settings.setSelectedClassId("o1")
            db.lessonDao().upsertAll(listOf(lesson(lastEnd.minusMinutes(45), lastEnd)))
        }
        val model = transitViewModel()
        choose(model, "Wyżyny")
        // The lesson is in before the choice, or its arrival changes the automatic direction (after
        // noon) and drops the choice.
        waitFor { model.schoolLessons.isNotEmpty() }
        model.setDirection(TransitDirection.FROM_SCHOOL)
        // Called with 3 and the test's coroutine scope; the wait below then expects at least three
        // journeys.
        model.startJourneySession(3, this)
        // lastEnd today in the system time zone as epoch millis; the home search must start
        // exactly there.
        val endMs = AppClock.today().atTime(lastEnd).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        waitFor { model.journeys.value?.let { it.searchFromMs == endMs && it.journeys.size >= 3 } == true }
        // Every journey must depart at or after the lesson's end.
        assertTrue(model.journeys.value!!.journeys.all { it.departureMs >= endMs })
    }

    @Test
    fun stopPickerFindsAStopByPartOfItsName() {
        val model = transitViewModel()
        // The preferences store lives as long as the test process.
        runBlocking { model.preferencesRepository.clearDestination() }
        show(model)
        compose.onNodeWithText("Wybierz swój przystanek").performClick()
        // The stops must be loaded before the search text is typed.
        waitFor { model.stops.value.isNotEmpty() }
        // "kości" matches "Plac Kościeleckich" inside the name and despite the capital K, while
        // "Rondo Jagiellonów" must be filtered out.
        compose.onNode(hasSetTextAction()).performTextInput("kości")
        compose.onNode(hasText("Rondo Jagiellonów")).assertDoesNotExist()
        compose.onNodeWithText("Plac Kościeleckich").performClick()
        // Picking a stop saves it as the destination and closes the picker, so no text field is
        // left.
        waitFor { model.settings.value.preferences.destination?.name == "Plac Kościeleckich" }
        compose.onNode(hasSetTextAction()).assertDoesNotExist()
    }

    @Test
    fun aFailingPlannerShowsTheErrorAndRetriesAMinuteLater() {
        val model = transitViewModel()
        choose(model, "Wyżyny")
        model.setDirection(TransitDirection.FROM_SCHOOL)
        // The planner host fails before the screen shows, so the first search ends in the error
        // message.
        StandIns.fail("api.busearch.pl")
        show(model)
        waitFor { model.journeyError.value != null }
        compose.onNodeWithText("Nie udało się sprawdzić połączeń. Spróbuj ponownie.").assertExists()

        StandIns.fail("api.busearch.pl", false)
        // With the host working again, the main looper's clock moves 61 seconds, past the
        // one-minute retry, and the retried journeys must replace the error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor { model.journeys.value?.journeys?.isNotEmpty() == true }
        assertNull(model.journeyError.value)
        compose.onNodeWithText("Nie udało się sprawdzić połączeń. Spróbuj ponownie.").assertDoesNotExist()
    }

    @Test
    fun theLastResultIsRestoredFromTheCacheAfterARestart() {
        val first = transitViewModel()
        choose(first, "Wyżyny")
        first.setDirection(TransitDirection.FROM_SCHOOL)
        first.startJourneySession(3, this)
        // The wait needs both a complete result and the "transit_last_result.json" file in the
        // cache dir, so the second model has a result to restore.
        waitFor { first.journeys.value?.complete == true && File(context.cacheDir, "transit_last_result.json").exists() }
        val saved = first.journeys.value!!

        // After a restart, with the planner out, the saved journeys show.
        StandIns.fail("api.busearch.pl")
        // A second model, as after a restart, reads the same preferences and cache directory; no
        // stop is chosen again.
        val second = transitViewModel()
        second.setDirection(TransitDirection.FROM_SCHOOL)
        second.startJourneySession(3, this)
        waitFor { second.journeys.value != null && !second.journeyLoading.value }
        // Only the saved journeys still to depart at the current time must come back, in their
        // saved order, compared by key.
        assertEquals(saved.journeys.filter { it.departureMs > AppClock.millis() }.map { it.key }, second.journeys.value!!.journeys.map { it.key })
        // Clears the failure so later tests reach the planner.
        StandIns.fail("api.busearch.pl", false)
    }

    /**
     * Each call builds fresh repositories over the shared client, catalog, database and settings;
     * TransitSchoolDay reads the day's lessons from the timetable repository.
     */
    private fun transitViewModel(): TransitViewModel {
        val timetable = TimetableRepositoryImpl(
            ZseTimetableSource(client), db.schoolClassDao(), db.teacherDao(), db.roomDao(), db.lessonDao(),
            db.lessonGroupDao(), db.substitutionDao(), db,
        )
        return TransitViewModel(
            TransitPreferencesRepository(context),
            catalog,
            TransitJourneyRepository(client, catalog, TransitWalkingRepository(context, client), context),
            TransitSchoolDay(settings, timetable),
            TransitLiveRepository(client),
        )
    }

    /**
     * Lesson 1 of class "o1" for today, keyed "o1-<date>-1", with its times stored as "HH:mm"
     * text: for a lastEnd of 11:15 it runs "10:30" to "11:15".
     */
    private fun lesson(from: LocalTime, to: LocalTime): LessonEntity {
        val today = AppClock.today()
        val hhmm = DateTimeFormatter.ofPattern("HH:mm")
        return LessonEntity("o1-${today}-1", "o1", "1A", today.toEpochDay(), today.dayOfWeek.value, 1, from.format(hhmm), to.format(hhmm), null)
    }

    /**
     * single throws unless exactly one catalog stop has that name; the catalog load and the
     * selection both finish inside runBlocking.
     */
    private fun choose(model: TransitViewModel, name: String) = runBlocking {
        model.preferencesRepository.select(catalog.load(false).stops.single { it.name == name })
    }

    private fun show(model: TransitViewModel) {
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { MaterialTheme { TransitScreen(model) } }
        }
        // The test reads nodes only once the settings state is ready.
        waitFor { model.settings.value.ready }
    }

    /** Runs the main looper until [condition] holds, for the view model's work off screen. */
    private fun waitFor(condition: () -> Boolean) {
        // A 30 s limit on the system clock, so a condition that never holds fails with "timed out"
        // instead of hanging; each round runs the main looper's queued work, then sleeps 20 ms for
        // background threads.
        val until = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
