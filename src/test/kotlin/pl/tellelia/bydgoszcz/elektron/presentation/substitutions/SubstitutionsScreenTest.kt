/*
 * Tests the substitutions screen and its share action, using the app's Hilt singletons. setUp
 * moves AppClock to 07:00 today and registers a bare ComponentActivity. tearDown closes the
 * activity and puts the clock back. The first test syncs "subs" for class "o1" and adds one row
 * for a group the student skips. It builds a SubstitutionsViewModel by hand and checks the sorted
 * days, the hidden group row and the toggle that reveals it. The second test calls
 * shareSubstitutions directly and checks the chooser and send intents Robolectric recorded.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.substitutions

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.android.EntryPointAccessors
import java.time.DayOfWeek
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
import pl.tellelia.bydgoszcz.elektron.data.local.SubstitutionEntity
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionsShare
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncRequest
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.common.Personalization
import pl.tellelia.bydgoszcz.elektron.widget.WidgetEntryPoint

/** The substitutions tab over the school site's stand-in, with the app's Hilt singletons. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ElektronApplication::class, qualifiers = "w411dp-h2400dp")
class SubstitutionsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<ElektronApplication>()
    /**
     * Gives access to the app's own settings, timetable, substitutions and syncCoordinator, which
     * the view model is built from.
     */
    private val singletons get() = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java)
    /**
     * Null until show launches an activity, so tearDown closes only one that exists.
     */
    private var scenario: ActivityScenario<ComponentActivity>? = null

    @Before
    fun setUp() {
        StandIns.start()
        // Early in the day, so none of today's lessons is over yet.
        AppClock.travelTo(AppClock.today().atTime(7, 0))
        // ActivityScenario can only launch an activity the package manager knows, so the bare
        // ComponentActivity is registered in the shadow package manager.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }

    @After
    fun tearDown() {
        scenario?.close()
        // Passing null returns AppClock to the real time, so the next test does not start at
        // 07:00.
        AppClock.travelTo(null)
    }

    @Test
    fun theClassSubstitutionsByDayWithOtherGroupsHiddenUntilToggled() {
        val coordinator = singletons.syncCoordinator()
        // A substitution of group 2/2 in Monday's split 3rd lesson, whose German group the student skips.
        val monday = AppClock.today().with(TemporalAdjusters.next(DayOfWeek.MONDAY))
        runBlocking {
            coordinator.startClassChange("o1", false).await()
            // The sync of "subs" must succeed, because the screen's expected rows come from it.
            assertTrue(coordinator.sync(SyncRequest(setOf("subs"))).isSuccess)
            coordinator.db.substitutionDao().upsertAll(listOf(
                SubstitutionEntity("test-group", monday.toEpochDay(), 3, "1A", 2, "s. 214", "Marek Lewandowski", null, "Piotr Wiśniewski", "j.niemiecki"),
            ))
            // Selecting LessonGroups.NONE for j.niemiecki means the row above belongs to a group
            // the student does not follow.
            singletons.settings().setGroupSelection("o1", "j.niemiecki", LessonGroups.NONE)
        }
        val model = SubstitutionsViewModel(singletons.substitutions(), singletons.settings(), singletons.timetable(), coordinator)
        show(model)
        // Waiting for a synced row with substitute "Anna Nowak" shows that the days have loaded
        // before they are inspected.
        waitFor { model.days.value.any { day -> day.items.any { it.substituteTeacher == "Anna Nowak" } } }

        val days = model.days.value
        // Days must already be in ascending date order; comparing with a sorted copy fails on any
        // other order.
        assertEquals(days.map { it.date }.sorted(), days.map { it.date })
        assertTrue(days.flatMap { it.items }.all { it.classShortName == "1A" })
        // The added row is routed to otherGroups, which the screen hides until the toggle is used.
        assertTrue(model.otherGroups.value.flatMap { it.items }.any { it.id == "test-group" })
        compose.onNodeWithText("Zastępstwo: Anna Nowak").assertExists()
        compose.onNodeWithText("s. 12 matematyka").assertExists()
        compose.onNodeWithText("Zastępstwo: Marek Lewandowski").assertDoesNotExist()
        // Matched as a substring, since the toggle's label may carry more text.
        compose.onNode(hasText("Pokaż zastępstwa innych grup", substring = true)).performClick()
        waitFor { model.showOtherGroups.value }
        compose.onNodeWithText("Zastępstwo: Marek Lewandowski").assertExists()
    }

    @Test
    fun sharingSendsTheTextOfTheChosenRowsUnderTheStudentsSubjectNames() {
        val coordinator = singletons.syncCoordinator()
        val rows = runBlocking {
            coordinator.startClassChange("o1", false).await()
            // The sync result is not checked here. The test only needs rows from today onward to
            // share.
            coordinator.sync(SyncRequest(setOf("subs")))
            singletons.substitutions().getAllFrom(AppClock.today())
        }
        // firstNotNullOf throws if no row has a non-blank original subject, so the test needs at
        // least one such row.
        val subject = rows.firstNotNullOf { it.originalSubject?.takeIf(String::isNotBlank) }
        // Personalization renames that subject to "Mój przedmiot"; the shared text must use this
        // name.
        val personal = Personalization(styles = mapOf(subject to SubjectStyle("Mój przedmiot")))
        shareSubstitutions(app, personal, rows)

        // shareSubstitutions starts a chooser, and the shadow application records it as the next
        // started activity.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The expected text is built by renaming the matching rows the same way and passing them
        // through SubstitutionsShare.text.
        val renamed = rows.map { if (it.originalSubject == subject) it.copy(originalSubject = "Mój przedmiot") else it }
        assertEquals(SubstitutionsShare.text(renamed), send.getStringExtra(Intent.EXTRA_TEXT))
        // The text must contain the new name after " · ", so the rename is not lost inside the
        // formatting.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(" · Mój przedmiot"))
    }

    private fun show(model: SubstitutionsViewModel) {
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            // openLesson is a no-op, since these tests never follow a lesson link.
            it.setContent { MaterialTheme { SubstitutionsScreen(openLesson = {}, viewModel = model) } }
        }
    }

    /** Runs the main looper until [condition] holds, for the view model's work off screen. */
    private fun waitFor(condition: () -> Boolean) {
        // The same 30-second loop as the groups test: idle the looper, let Compose settle, sleep
        // 20 ms, and throw "timed out" past the deadline.
        val until = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }
}
