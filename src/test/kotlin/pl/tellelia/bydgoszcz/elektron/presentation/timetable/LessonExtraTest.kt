/*
 * Opens ElektronActivity with an "elektron_lesson" extra built by LessonLinks.deepLink, and
 * expects that lesson's details to show. setUp fixes AppClock at 07:40 on a computed Monday, turns
 * SchoolCalendar off, clears the settings and loads class "o1". tearDown restores the clock and
 * SchoolCalendar, which are shared objects that outlive the test.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.DayOfWeek
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.tellelia.bydgoszcz.elektron.ElektronActivity
import pl.tellelia.bydgoszcz.elektron.ElektronApplication
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.repository.settingsStore
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonLinks
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonTarget
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolCalendar
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.widget.WidgetEntryPoint
import dagger.hilt.android.EntryPointAccessors

/** A lesson link in ElektronActivity's "elektron_lesson" extra (a note's or a notification's) opens that lesson. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = ElektronApplication::class, qualifiers = "w411dp-h2000dp")
class LessonExtraTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<ElektronApplication>()
    /**
     * with(MONDAY) takes the Monday of the week containing the date two days ahead. From Saturday,
     * +2 is Monday, so that same Monday. From Wednesday, +2 is Friday, so the Monday two days
     * before today.
     */
    private val monday: LocalDate = LocalDate.now().plusDays(2).with(DayOfWeek.MONDAY)

    @Before
    fun start() = runBlocking {
        StandIns.start()
        // Switched off for this test only; end switches it back on.
        SchoolCalendar.enabled = false
        app.settingsStore.edit { it.clear() }
        // Fixes the app's clock at 07:40 on that Monday, so the activity treats the linked
        // lesson's day as today.
        AppClock.travelTo(monday.atTime(7, 40))
        val singletons = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java)
        singletons.syncCoordinator().startClassChange("o1", false).await()
        // Marks the groups of "o1" as configured, so the activity opens directly with the linked
        // lesson.
        singletons.settings().setGroupsConfiguredFor("o1")
    }

    @After
    fun end() {
        AppClock.travelTo(null)
        // Both shared values are reset so later tests run with the real clock and the calendar
        // enabled.
        SchoolCalendar.enabled = true
    }

    @Test
    fun theLessonExtraOpensThatLesson() {
        val intent = Intent(app, ElektronActivity::class.java)
            .putExtra("elektron_lesson", LessonLinks.deepLink(LessonTarget(monday, 2)))
        ActivityScenario.launch<ElektronActivity>(intent).use {
            // Up to 20 seconds for the first launch to show a node containing "2. lekcja".
            compose.waitUntilAtLeastOneExists(hasText("2. lekcja", substring = true), 20_000)
            // The opened lesson must be the plan's "j.polski", which shows the link reached the
            // right lesson.
            compose.waitUntilAtLeastOneExists(hasText("j.polski"), 5_000)
        }
    }
}
