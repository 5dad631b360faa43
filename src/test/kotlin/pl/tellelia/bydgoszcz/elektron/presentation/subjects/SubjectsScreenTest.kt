package pl.tellelia.bydgoszcz.elektron.presentation.subjects

import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.tellelia.bydgoszcz.elektron.ElektronApplication
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyles
import pl.tellelia.bydgoszcz.elektron.widget.WidgetEntryPoint

/** Naming and colouring a subject of the class's plan, over the school site's stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ElektronApplication::class, qualifiers = "w411dp-h2400dp")
class SubjectsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<ElektronApplication>()
    private val singletons get() = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java)
    private var scenario: ActivityScenario<ComponentActivity>? = null

    @Before
    fun setUp() {
        StandIns.start()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        runBlocking { singletons.syncCoordinator().startClassChange("o1", false).await() }
    }

    @After
    fun tearDown() {
        scenario?.close()
    }

    @Test
    fun aRenamedAndColouredSubjectShowsUnderItsNameUntilReset() {
        val model = show()
        compose.onNodeWithText("matematyka").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("Matma")
        val colour = "Kolor " + SubjectStyles.COLOR_NAMES[2]
        compose.onNode(hasContentDescription(colour)).performClick()
        compose.onNodeWithText("Zapisz").performClick()
        waitFor { styles()["matematyka"]?.name == "Matma" }
        assertEquals(SubjectStyles.PALETTE[2], styles()["matematyka"]?.colorArgb)
        // The plan's subject now reads under the new name, in the list as in the timetable.
        assertEquals("Matma", SubjectStyles.displayName("matematyka", styles()))
        waitFor { model.state.value.items.any { it.style.name == "Matma" } }
        compose.onNodeWithText("Matma").performClick()
        compose.onNodeWithText("Przywróć").performClick()
        waitFor { SubjectStyles.displayName("matematyka", styles()) == "matematyka" }
        waitFor { model.state.value.items.single { it.key == "matematyka" }.style.colorArgb == SubjectStyles.defaultColor("matematyka") }
    }

    @Test
    fun aNameOverFortyCharactersIsCutToTheLimit() {
        show()
        compose.onNodeWithText("fizyka").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("F".repeat(45))
        compose.onNodeWithText("F".repeat(40)).assertExists()
        compose.onNodeWithText("Zapisz").performClick()
        waitFor { styles()["fizyka"] != null }
        assertEquals("F".repeat(SubjectStyles.MAX_NAME), styles()["fizyka"]?.name)
    }

    private fun styles() = runBlocking { singletons.settings().subjectStyles.first() }

    private fun show(): SubjectsViewModel {
        val model = SubjectsViewModel(singletons.settings(), singletons.timetable(), singletons.widgetUpdater())
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { MaterialTheme { SubjectsScreen({}, model) } }
        }
        waitFor { model.state.value.items.isNotEmpty() }
        return model
    }

    /** Runs the main looper until [condition] holds, for the view model's work off screen. */
    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }
}
