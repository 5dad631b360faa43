package pl.tellelia.bydgoszcz.elektron.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.glance.appwidget.GlanceAppWidgetManager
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.tellelia.bydgoszcz.elektron.ElektronApplication
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.repository.settingsStore
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.work.toAlarmMillis

/** The day-plan widget for a class synced from the school's stand-in: its state and its tick. */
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

    @Test
    fun aPlacedWidgetTicksAtItsNextChange() = runBlocking {
        StandIns.start()
        app.settingsStore.edit { it.clear() }
        entry.syncCoordinator().startClassChange("o1", false).await()
        val receiver = ComponentName(app, DayPlanWidgetReceiver::class.java)
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, receiver)
        // The launcher tells the new widget's receiver, which makes it known to Glance.
        app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(receiver)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(7)),
        )
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (GlanceAppWidgetManager(app).getGlanceIds(DayPlanWidget::class.java).isNotEmpty()) return@repeat
            Thread.sleep(50)
        }

        AppClock.travelTo(monday.atTime(8, 10, 30))
        entry.widgetUpdater().updateNow()
        assertTrue((WidgetUpdater.dayPlan as WidgetState.Ready).focusIsNow)
        // The countdown changes every minute, so the next tick is the next full minute.
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val tick = alarms.scheduledAlarms.single {
            shadowOf(it.operation).savedIntent.component?.className == WidgetTickReceiver::class.java.name
        }
        assertEquals(monday.atTime(8, 11).toAlarmMillis(), tick.triggerAtTime)
    }
}
