package pl.tellelia.bydgoszcz.elektron.presentation.subjects

import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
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
import pl.tellelia.bydgoszcz.elektron.crash.CrashReportDialogLambda1
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyles
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.ArticleViewsLambda0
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
        val item = model.state.value.items.single { it.key == "matematyka" }
        val editing = mutableStateOf<Any?>(item)
        // The editor's save (SubjectsScreenLambda4) and reset (CrashReportDialogLambda1 13) close it when done.
        SubjectsScreenLambda4(model, item, editing).invoke("Matma", SubjectStyles.PALETTE[2])
        waitFor { editing.value == null }
        assertEquals(SubjectStyle("Matma", SubjectStyles.PALETTE[2]), styles()["matematyka"])
        // The plan's subject now reads under the new name, in the list as in the timetable.
        assertEquals("Matma", SubjectStyles.displayName("matematyka", styles()))
        waitFor { compose.onAllNodesWithText("Matma").fetchSemanticsNodes().isNotEmpty() }

        editing.value = item
        CrashReportDialogLambda1(model, item, editing, 13).invoke()
        waitFor { editing.value == null }
        assertEquals("matematyka", SubjectStyles.displayName("matematyka", styles()))
        waitFor { model.state.value.items.single { it.key == "matematyka" }.style == SubjectStyle("matematyka", SubjectStyles.defaultColor("matematyka")) }
    }

    @Test
    fun aNameOverFortyCharactersIsCutToTheLimit() {
        val model = show()
        // The name field keeps at most 40 characters of what is typed.
        val name = mutableStateOf<Any?>("")
        ArticleViewsLambda0(name, 10).invoke("F".repeat(45))
        assertEquals("F".repeat(SubjectStyles.MAX_NAME), name.value)
        // A longer name reaching the view model is cut as well.
        val item = model.state.value.items.single { it.key == "fizyka" }
        SubjectsScreenLambda4(model, item, mutableStateOf<Any?>(item)).invoke("F".repeat(45), null)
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
