package pl.tellelia.bydgoszcz.elektron.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.work.impl.WorkManagerImpl
import java.time.DayOfWeek
import java.time.Duration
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

/** The widgets for a class synced from the school's stand-in: the day plan's state and tick, and what each placed widget shows. */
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
        // With the settings cleared no class is chosen, so the loader has nothing to plan.
        assertEquals(WidgetState.NoClass, WidgetDataLoader.loadDayPlan(entry, monday.atTime(8, 10)))
        // Awaiting the class change means the lessons are stored before the loader runs.
        entry.syncCoordinator().startClassChange("o1", false).await()

        val during = WidgetDataLoader.loadDayPlan(entry, monday.atTime(8, 10)) as WidgetState.Ready
        assertEquals(listOf(1, 2, 3, 4), during.lessons.map { it.number })
        assertEquals("matematyka", during.focus.title)
        assertTrue(during.focusIsNow && during.isToday)

        // In the break the next lesson is in focus, counted down from the break's start.
        val inBreak = WidgetDataLoader.loadDayPlan(entry, monday.atTime(8, 47)) as WidgetState.Ready
        assertEquals(2, inBreak.focus.number)
        assertEquals(LocalTime.of(8, 45), inBreak.breakFrom)
        // Lesson 2 starts at 8:50, so at 8:47 three minutes remain.
        assertEquals("Lekcja za 3 min", widgetTimeStatus(inBreak, LocalTime.of(8, 47)))

        // After the last lesson the plan moves on to the next school day.
        val after = WidgetDataLoader.loadDayPlan(entry, monday.atTime(12, 0)) as WidgetState.Ready
        // The date is a Monday, so the next school day is the Tuesday after it.
        assertEquals(monday.plusDays(1), after.date)
        assertEquals(after.lessons.first(), after.focus)
        assertTrue(!after.focusIsNow && !after.isToday)
    }

    @Test
    fun aPlacedWidgetTicksAtItsNextChange() = runBlocking {
        StandIns.start()
        app.settingsStore.edit { it.clear() }
        entry.syncCoordinator().startClassChange("o1", false).await()
        place(DayPlanWidgetReceiver::class.java, 7)
        // Idling the main looper lets the update broadcast reach the receiver so Glance learns the
        // id. Once a Glance id is known, the sleep is skipped.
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
        // The clock stands at 8:10:30, so the next full minute is 8:11, thirty seconds on.
        assertEquals(monday.atTime(8, 11).toAlarmMillis(), tick.triggerAtTime)
    }

    @Test
    fun aPlacedDayPlanWidgetShowsTheClasssLessons() = runBlocking {
        StandIns.start()
        app.settingsStore.edit { it.clear() }
        entry.syncCoordinator().startClassChange("o1", false).await()
        AppClock.travelTo(monday.atTime(8, 10))
        val lessons = listOf("1.", "matematyka", "08:00", "2.", "j.polski", "08:50", "3.", "j.angielski", "09:45", "4.", "wf", "10:45")
        // "wf" is the title of lesson 4, the last row, so waiting for it waits for the whole list.
        val shown = shownBy(place(DayPlanWidgetReceiver::class.java, 8)) { "wf" in it }
        // Filtering to the expected strings drops other labels but still checks the rows' order.
        assertEquals(lessons, shown.filter { it in lessons })
    }

    @Test
    fun aPlacedSubstitutionsWidgetShowsTheClasssSubstitutions() = runBlocking {
        StandIns.start()
        app.settingsStore.edit { it.clear() }
        // The stand-in's first school day has substitutions for 1A; early that day none is over.
        val day = generateSequence(LocalDate.now()) { it.plusDays(1) }.first { it.dayOfWeek < DayOfWeek.SATURDAY }
        AppClock.travelTo(day.atTime(6, 0))
        entry.syncCoordinator().startClassChange("o1", false).await()
        val shown = shownBy(place(SubstitutionsWidgetReceiver::class.java, 9)) { it.any { ". lekcja" in it } }
        assertEquals(
            listOf("Zastępstwa · 1A", "1. lekcja · Zastępstwo: Anna Nowak", "3. lekcja · Zastępstwo: Ewa Zając"),
            shown.filter { it.startsWith("Zastępstwa") || ". lekcja" in it },
        )
    }

    /** Binds [id] to [receiver] and sends it the update a launcher sends a new widget (which makes it known to Glance). */
    private fun place(receiver: Class<*>, id: Int): Int {
        // WorkManager runs Glance's session; its instance is bound to this test's application.
        for (field in listOf("sDefaultInstance", "sDelegatedInstance")) {
            // Nulling both static instances makes the next WorkManager.getInstance build a fresh
            // one for this test's application instead of reusing one from an earlier test.
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        val component = ComponentName(app, receiver)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // The system lists the manifest's widget providers; the launcher binds the new id to one.
        widgets.addInstalledProvider(AppWidgetProviderInfo().apply { provider = component })
        widgets.bindAppWidgetId(id, component)
        // Robolectric also hands a broadcast to each receiver whose filter takes its action; a data
        // URI, which no widget's filter takes, keeps it to the named receiver, as on a device.
        app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, Uri.parse("widget:$id")).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)),
        )
        return id
    }

    /** The texts the widget [id] shows, list rows included, once [done] holds for them. */
    private fun shownBy(id: Int, done: (List<String>) -> Boolean): List<String> {
        var texts = emptyList<String>()
        // At most 300 rounds, each moving the looper clock 50 ms and sleeping 50 ms of real time,
        // about 15 s in all. After that the test fails, showing what was last on screen.
        repeat(300) {
            // Glance's session waits for its frames on the main looper's clock, which moves only when told.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Until the widget is first rendered there is no view, which reads as no texts.
            texts = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)?.let(::texts).orEmpty()
            if (done(texts)) return texts
            Thread.sleep(50)
        }
        throw AssertionError("widget $id shows $texts")
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is AdapterView<*> -> (0 until (view.adapter?.count ?: 0)).flatMap { texts(view.adapter.getView(it, null, view)) }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
