/*
 * Drives the timetable screen and the lesson notes UI under Robolectric, with view models taken
 * from the app's generated Hilt component instead of built by hand. Before each test, start()
 * clears both DataStores, pins AppClock to a Monday morning, syncs class "o1" through the
 * SyncCoordinator and sets its German group to none, so the screen always opens on the same known
 * day. showTimetable builds fresh view models, sets the screen as an activity's content and waits
 * for a lesson text before the test acts. The notes test follows one note through the repository,
 * the library composable and the intent the library starts.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import java.time.DayOfWeek
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.tellelia.bydgoszcz.elektron.`DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`
import pl.tellelia.bydgoszcz.elektron.`DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`
import pl.tellelia.bydgoszcz.elektron.`DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl`
import pl.tellelia.bydgoszcz.elektron.ElektronApplication
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.repository.LessonNotesRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.lessonNotesStore
import pl.tellelia.bydgoszcz.elektron.data.repository.settingsStore
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonLinks
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonTarget
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolCalendar
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/** The timetable and the lesson notes over the school site's stand-in, with the app's Hilt-built ViewModels. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = ElektronApplication::class, qualifiers = "w411dp-h2000dp")
class TimetableTest {
    /**
     * An empty rule hosts no activity: show() builds one with Robolectric and sets its content,
     * and the rule only finds nodes and acts on them.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<ElektronApplication>()
    /**
     * Set in start() from the application's generated component; the view models and repositories
     * read below all come from it, so they share its singletons.
     */
    private lateinit var single: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`
    private lateinit var settings: SettingsRepository

    /** The Monday of the current school week: the stand-in's plan is the same every week. */
    private val monday: LocalDate = LocalDate.now().plusDays(2).with(DayOfWeek.MONDAY)

    /**
     * Order matters: the stores are cleared and the clock set before the sync, so the class change
     * runs at the pinned time over empty settings, and the group choice comes only after the sync
     * has finished.
     */
    @Before
    fun start() = runBlocking {
        StandIns.start()
        // A global flag, turned back on in end(); without that it would stay off for later tests
        // in the same process.
        SchoolCalendar.enabled = false
        app.settingsStore.edit { it.clear() }
        app.lessonNotesStore.edit { it.clear() }
        // Worked dates for monday: on a Saturday, +2 gives Monday, the coming one; on a Wednesday,
        // +2 gives Friday, whose week's Monday is two days back. Either way 7:40 is that Monday's
        // morning.
        AppClock.travelTo(monday.atTime(7, 40))
        // Cast to the generated singleton implementation so its provider fields can be read
        // directly.
        single = app.generatedComponent() as `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`
        settings = single.settingsRepositoryImplProvider.get() as SettingsRepository
        (single.syncCoordinatorProvider.get() as SyncCoordinator).startClassChange("o1", false).await()
        // The await() above means the class's data is synced before groups are marked configured
        // and before any screen loads.
        settings.setGroupsConfiguredFor("o1")
        // The student is in no group of German (the plan's "j.niemiecki-2/2").
        settings.setGroupSelection("o1", "j.niemiecki", LessonGroups.NONE)
    }

    @After
    fun end() {
        // Passing null releases the pinned time, so AppClock no longer returns the Monday morning.
        AppClock.travelTo(null)
        SchoolCalendar.enabled = true
    }

    /**
     * Each call builds a new ViewModel component over the same singleton component, with a fresh
     * SavedStateHandle, so each screen gets its own view models but shared repositories.
     */
    private fun viewModels() = `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl`(
        single, `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`(single), SavedStateHandle(),
    )

    /**
     * Each call builds, creates and resumes a new ComponentActivity with setup() and sets the
     * content inside MaterialTheme.
     */
    private fun show(content: @Composable () -> Unit) {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { MaterialTheme { content() } }
    }

    /**
     * Returns only the notes view model, which the notes test later passes to the library; the
     * timetable view model stays with the screen.
     */
    private fun showTimetable(): LessonNotesViewModel {
        val vms = viewModels()
        val timetable = vms.timetableViewModelProvider.get() as TimetableViewModel
        val notes = vms.lessonNotesViewModelProvider.get() as LessonNotesViewModel
        show { TimetableScreen(true, timetable, notes) }
        // Waits up to 15 s for "j.angielski" to appear, so the synced day has loaded before any
        // assertion runs.
        compose.waitUntilAtLeastOneExists(hasText("j.angielski"), 15_000)
        return notes
    }

    @Test
    fun showsTodaysLessonsOfTheStudentsGroupsAndTheNextDayAfterASwipe() {
        showTimetable()
        // Monday's plan shows maths and a "1/2" group label; no "j.niemiecki" node may exist,
        // because start() put the student in no German group.
        compose.onAllNodes(hasText("matematyka")).onFirst().assertIsDisplayed()
        compose.onAllNodes(hasText("1/2")).onFirst().assertIsDisplayed()
        assertTrue(compose.onAllNodes(hasText("j.niemiecki")).fetchSemanticsNodes().isEmpty())

        // A 900 px upward swipe from the maths row's centre moves to the next day; the test then
        // waits for Tuesday's header ("Wtorek") before looking for that day's lessons.
        compose.onAllNodes(hasText("matematyka")).onFirst().performTouchInput { swipeUp(startY = centerY, endY = centerY - 900f) }
        compose.waitUntilAtLeastOneExists(hasText("Wtorek", substring = true), 10_000)
        // Lets the scroll settle, so the assertIsDisplayed checks below see the new day's rows on
        // screen.
        compose.waitForIdle()
        compose.onAllNodes(hasText("fizyka")).onFirst().assertIsDisplayed()
        compose.onAllNodes(hasText("historia")).onFirst().assertIsDisplayed()
    }

    @Test
    fun weekModeShowsTheWeekAndIsSaved() {
        showTimetable()
        // "Tydzień" switches to week mode; Friday's header ("Piątek") appearing shows the whole
        // week is laid out.
        compose.onAllNodes(hasText("Tydzień")).onFirst().performClick()
        compose.waitUntilAtLeastOneExists(hasText("Piątek", substring = true), 10_000)
        compose.onAllNodes(hasText("religia")).onFirst().assertIsDisplayed()
        compose.onAllNodes(hasText("Poniedziałek", substring = true)).onFirst().assertIsDisplayed()
        // The mode is also read back from the repository's timetableLook flow, so it must be saved
        // and not only shown.
        assertTrue(runBlocking { settings.timetableLook.first().weekView })
    }

    @Test
    fun aNoteIsSavedShownOnItsRowAndInTheLibraryAndDeleted() {
        val notes = showTimetable()
        // The first "Dodaj notatkę" button belongs to lesson 1, as the saved number below
        // confirms; the editor is then found by its text field.
        compose.onAllNodes(hasContentDescription("Dodaj notatkę")).onFirst().performClick()
        compose.waitUntilAtLeastOneExists(hasSetTextAction(), 5_000)
        compose.onNode(hasSetTextAction()).performTextInput("Zeszyt do zadań")
        // The save button is matched together with isEnabled, so the click goes to an enabled
        // button after the typed text.
        compose.waitUntilAtLeastOneExists(hasText("Zapisz") and isEnabled(), 5_000)
        compose.onNode(hasText("Zapisz") and isEnabled()).performClick()
        // The text field going away marks the editor closed; the note's text must then show on its
        // row.
        compose.waitUntilDoesNotExist(hasSetTextAction(), 10_000)
        compose.waitUntilAtLeastOneExists(hasText("Zeszyt do zadań"), 10_000)
        val repo = single.lessonNotesRepositoryProvider.get() as LessonNotesRepository
        // single() also checks that exactly one note was saved; it must carry the pinned Monday
        // and lesson number 1.
        val saved = runBlocking { repo.notes.first() }.single()
        assertEquals(monday, saved.date)
        assertEquals(1, saved.number)

        // The library lists it; its lesson opens through the activity's "elektron_lesson" extra.
        show { LessonNotesLibrary(notes) {} }
        compose.waitUntilAtLeastOneExists(hasText("Otwórz lekcję"), 10_000)
        // Opening the lesson starts an activity; Robolectric's shadow of the application returns
        // the intent that was started.
        compose.onAllNodes(hasText("Otwórz lekcję")).onFirst().performClick()
        val opened = shadowOf(app).nextStartedActivity
        // The extra must equal the deep link LessonLinks builds for the same date and lesson, so a
        // change to either side fails here.
        assertEquals(LessonLinks.deepLink(LessonTarget(monday, 1)), opened.getStringExtra("elektron_lesson"))

        // The first "Usuń" opens the confirmation; once it shows there are two "Usuń" nodes, and
        // index 1 is clicked to confirm.
        compose.onAllNodes(hasText("Usuń")).onFirst().performClick()
        compose.waitUntilAtLeastOneExists(hasText("Usunąć notatkę?"), 5_000)
        compose.onAllNodes(hasText("Usuń"))[1].performClick()
        compose.waitUntilDoesNotExist(hasText("Zeszyt do zadań"), 10_000)
        // The repository must be empty after the deletion, not only the screen.
        assertTrue(runBlocking { repo.notes.first() }.isEmpty())
    }
}
