package pl.tellelia.bydgoszcz.elektron.widget

import androidx.datastore.preferences.core.edit
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.tellelia.bydgoszcz.elektron.ElektronApplication
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.repository.settingsStore
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/** The day-plan widget's state for a class synced from the school's stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ElektronApplication::class)
class DayPlanWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val entry = WidgetDataLoader.entryPoint(app)

    /** Next Monday (or today): 1A has lessons 1-4, 8:00-11:30, on Mondays. */
    private val monday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))

    @After
    fun stop() = AppClock.travelTo(null)

    @Test
    fun theDayPlanListsTheDaysLessonsAndFocusesTheCurrentOrNextOne() = runBlocking {
        StandIns.start()
        app.settingsStore.edit { it.clear() }
        assertEquals(WidgetState.NoClass, WidgetDataLoader.loadDayPlan(entry, monday.atTime(8, 10)))
        entry.syncCoordinator().startClassChange("o1", false).await()

        val during = WidgetDataLoader.loadDayPlan(entry, monday.atTime(8, 10)) as WidgetState.Ready
        assertEquals(listOf(1, 2, 3, 4), during.lessons.map { it.number })
        assertEquals("matematyka", during.focus.title)
        assertTrue(during.focusIsNow && during.isToday)

        // In the break the next lesson is in focus, counted down from the break's start.
        val inBreak = WidgetDataLoader.loadDayPlan(entry, monday.atTime(8, 47)) as WidgetState.Ready
        assertEquals(2, inBreak.focus.number)
        assertEquals(LocalTime.of(8, 45), inBreak.breakFrom)
        assertEquals("Lekcja za 3 min", widgetTimeStatus(inBreak, LocalTime.of(8, 47)))

        // After the last lesson the plan moves on to the next school day.
        val after = WidgetDataLoader.loadDayPlan(entry, monday.atTime(12, 0)) as WidgetState.Ready
        assertEquals(monday.plusDays(1), after.date)
        assertEquals(after.lessons.first(), after.focus)
        assertTrue(!after.focusIsNow && !after.isToday)
    }
}
