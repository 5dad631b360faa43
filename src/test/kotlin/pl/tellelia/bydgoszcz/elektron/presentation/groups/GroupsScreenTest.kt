/*
 * Checks the groups screen in both its modes, the onboarding step and the editor opened from the
 * settings. Each test first builds a GroupsViewModel from the app's Hilt singletons and shows it
 * in a bare ComponentActivity. It then drives the screen with Compose test clicks. Finally it
 * reads back what the view model stored in the settings and how that filters the timetable. The
 * view model works off screen, so every check waits through waitFor, which idles the main looper
 * until a condition holds. The screen's finish callback bumps the shared counter done, which marks
 * when the screen has been left.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.groups

import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.tellelia.bydgoszcz.elektron.ElektronApplication
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.widget.WidgetEntryPoint

/** The groups screen after setup and from the settings, over the school site's stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ElektronApplication::class, qualifiers = "w411dp-h2400dp")
class GroupsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each use asks ApplicationProvider again for the application Robolectric created
     * for the current test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<ElektronApplication>()
    /**
     * The WidgetEntryPoint gives access to the same singletons the app uses, so what the screen
     * writes can be read back directly from settings and timetable.
     */
    private val singletons get() = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java)
    /**
     * Null until show launches an activity, so tearDown closes only a scenario that was actually
     * started.
     */
    private var scenario: ActivityScenario<ComponentActivity>? = null
    /**
     * Counts calls of the screen's finish callback: 0 means the screen is still open, 1 means it
     * was left once.
     */
    private var done = 0

    @Before
    fun setUp() {
        // StandIns.start() runs before the class change below, which loads the class's data.
        StandIns.start()
        // ActivityScenario can only launch an activity the package manager knows. The bare
        // ComponentActivity is not declared in the app, so it is registered in the shadow package
        // manager here.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // Awaited under runBlocking, so the class "o1" is set up before any test builds its view
        // model.
        runBlocking { singletons.syncCoordinator().startClassChange("o1", false).await() }
    }

    @After
    fun tearDown() {
        scenario?.close()
    }

    @Test
    fun theOnboardingListsTheDividedSubjectsAndTheChosenGroupFiltersTheLessons() {
        // With onboarding = true, the screen ends with a "Dalej" button rather than the editor's
        // back and cancel actions.
        val model = show(onboarding = true)
        // Subjects load asynchronously, so the test waits for both the READY status and a
        // non-empty list before reading them.
        waitFor { model.state.value.status == GroupsViewModel.Status.READY && model.state.value.subjects.isNotEmpty() }
        // Informatics is taught in two groups, which also make the division of the quick choice.
        assertEquals(listOf("1/2", "2/2"), model.state.value.subjects.single { it.base == "informatyka" }.labels)
        // single throws unless exactly one division contains informatyka, so the test fails if
        // that subject falls into zero divisions or more than one.
        val division = model.state.value.divisions.single { "informatyka" in it.subjects }
        compose.onAllNodesWithText("informatyka").onFirst().assertExists()
        // Picking "Grupa 2/2" in the quick choice and then "Dalej" should store that label for
        // every subject of the division and call the finish callback once.
        compose.onNodeWithText("Grupa 2/2").performClick()
        compose.onNodeWithText("Dalej").performClick()
        waitFor { done == 1 }

        val settings = singletons.settings()
        val selections = runBlocking { settings.groupSelections("o1").first() }
        // For example, a division of informatyka and one other subject must be stored as a map of
        // both names to "2/2", and nothing else.
        assertEquals(division.subjects.associateWith { "2/2" }, selections)
        // Finishing onboarding records "o1" as the class whose groups are configured.
        assertEquals("o1", runBlocking { settings.groupsConfiguredFor.first() })
        val today = AppClock.today()
        // Lessons are read for a 14-day window starting today, so the filter below has a fortnight
        // of informatics lessons to work on.
        val lessons = runBlocking { singletons.timetable().observeLessons("o1", today, today.plusDays(14)).first() }
        val informatics = LessonGroups.filter(lessons, selections).flatMap { it.groups }.filter { it.shortName == "informatyka" }
        assertTrue(informatics.isNotEmpty())
        // After LessonGroups.filter, each remaining informatyka group must carry the chosen "2/2"
        // label; the check before it ensures the list is not empty, which would make all true by
        // default.
        assertTrue(informatics.all { it.label == "2/2" })
    }

    @Test
    fun leavingTheEditorWithChangesAsksToDiscardThem() {
        // onboarding = false opens the editor, whose exits ask before dropping unsaved choices.
        val model = show(onboarding = false)
        waitFor { model.state.value.subjects.isNotEmpty() }
        compose.onNodeWithText("Grupa 1/2").performClick()
        // A single group click makes hasChanges true; the back press below depends on that to show
        // the discard dialog.
        waitFor { model.state.value.hasChanges }

        compose.onNode(hasContentDescription("Wstecz")).performClick()
        compose.onNodeWithText("Odrzucić zmiany?").assertExists()
        // "Wróć do edycji" only closes the dialog. The screen stays open, so done is still 0.
        compose.onNodeWithText("Wróć do edycji").performClick()
        compose.onNodeWithText("Odrzucić zmiany?").assertDoesNotExist()
        assertEquals(0, done)

        // "Anuluj" raises the same dialog. "Odrzuć" then leaves the screen, so done becomes 1.
        compose.onNode(hasText("Anuluj")).performClick()
        compose.onNodeWithText("Odrzuć").performClick()
        waitFor { done == 1 }
        assertFalse(model.state.value.hasChanges)
        // Discarding writes nothing, so the stored selections for "o1" stay an empty map.
        assertEquals(emptyMap<String, String>(), runBlocking { singletons.settings().groupSelections("o1").first() })
    }

    private fun show(onboarding: Boolean): GroupsViewModel {
        val coordinator = singletons.syncCoordinator()
        // A fresh SavedStateHandle per call, so no state saved by one test reaches the next.
        val model = GroupsViewModel(
            singletons.settings(), singletons.timetable(), coordinator.notificationsRepo, coordinator,
            singletons.widgetUpdater(), SavedStateHandle(),
        )
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            // The onFinish lambda increments done; this is how the tests see that the screen was
            // left.
            it.setContent { MaterialTheme { GroupsScreen(onboarding, { done++ }, model) } }
        }
        return model
    }

    /** Runs the main looper until [condition] holds, for the view model's work off screen. */
    private fun waitFor(condition: () -> Boolean) {
        // A 30-second deadline. If it passes, check throws IllegalStateException("timed out") and
        // the test fails.
        val until = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "timed out" }
            // Idling the main looper runs posted view-model work. waitForIdle lets Compose
            // recompose, and the short sleep gives other threads time before the condition is
            // checked again.
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }
}
