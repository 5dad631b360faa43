package pl.tellelia.bydgoszcz.elektron

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.tellelia.bydgoszcz.elektron.crash.CrashFileHandler
import pl.tellelia.bydgoszcz.elektron.data.repository.settingsStore
import pl.tellelia.bydgoszcz.elektron.widget.WidgetEntryPoint

/** The app as the launcher starts it: the Hilt components, the real stores and the stand-ins. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = ElektronApplication::class, qualifiers = "w411dp-h891dp")
class AppStartTest {
    /**
     * The rule is empty because ActivityScenario launches the activity itself and the rule only
     * attaches to it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<ElektronApplication>()
    /**
     * Each access resolves the entry point from the current test's application.
     */
    private val singletons get() = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java)

    @Before
    fun standIns() {
        StandIns.start()
        // The settings store outlives one test's application; each test starts from no settings.
        runBlocking<Unit> { app.settingsStore.edit { it.clear() } }
    }

    @Test
    fun setupThenGroupsOnboardingThenPager() {
        ActivityScenario.launch(ElektronActivity::class.java).use {
            // The timeouts are in milliseconds, generous enough for the first sync running on real
            // threads.
            compose.waitUntilAtLeastOneExists(hasText("Wybierz swoją klasę", substring = true), 30_000)
            // The list the setup screen read from the stand-in.
            val classes = runBlocking { singletons.timetable().observeClasses().first { it.isNotEmpty() } }
            compose.waitUntilAtLeastOneExists(hasText(classes.first().shortName), 10_000)
            // onFirst is used because the class name can match more than one node.
            compose.onAllNodes(hasText(classes.first().shortName)).onFirst().performClick()
            // Groups onboarding follows; its button goes on once the plan is read, or skips when it
            // could not be.
            val next = (hasText("Dalej") or hasText("Pomiń na razie")) and isEnabled()
            compose.waitUntilAtLeastOneExists(next, 30_000)
            compose.onAllNodes(next).onFirst().performClick()
            // The Settings description shows that the pager has been reached.
            compose.waitUntilAtLeastOneExists(hasContentDescription("Ustawienia"), 30_000)
        }
    }

    @Test
    fun crashFileShowsTheReportOnceOnTheNextStart() {
        // The handler is called directly on the test thread, so a crash is recorded for the next
        // start to find.
        CrashFileHandler(app, null).uncaughtException(Thread.currentThread(), IllegalStateException("awaria testowa"))
        ActivityScenario.launch(ElektronActivity::class.java).use {
            compose.waitUntilAtLeastOneExists(hasText("Aplikacja została nieoczekiwanie zamknięta"), 30_000)
            compose.waitUntilAtLeastOneExists(hasText("awaria testowa", substring = true), 5_000)
            // The button is scrolled into view first, since a long report can push it off screen.
            compose.onAllNodes(hasText("Zamknij")).onFirst().performScrollTo().performClick()
            compose.waitUntilDoesNotExist(hasText("Aplikacja została nieoczekiwanie zamknięta"), 5_000)
        }
        // The crash file is gone after the dialog closes, which is why the report appears only
        // once.
        assertFalse(File(app.filesDir, "last_crash.txt").exists())
    }

    @Test
    fun shortcutExtraOpensItsTab() {
        runBlocking {
            // These store class o1 as selected and its groups as configured before launch, which
            // is the state the first test reaches through the setup screens.
            singletons.settings().setSelectedClassId("o1")
            singletons.settings().setGroupsConfiguredFor("o1")
        }
        val intent = Intent(app, ElektronActivity::class.java).putExtra("elektron_shortcut", "settings")
        ActivityScenario.launch<ElektronActivity>(intent).use {
            // The tab must be both present and selected. Its mere presence would not prove that
            // the extra was honoured.
            compose.waitUntilAtLeastOneExists(hasContentDescription("Ustawienia") and isSelected(), 30_000)
        }
    }
}
