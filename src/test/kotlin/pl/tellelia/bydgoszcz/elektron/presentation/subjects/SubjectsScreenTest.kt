package pl.tellelia.bydgoszcz.elektron.presentation.subjects

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.tellelia.bydgoszcz.elektron.ElektronActivity
import pl.tellelia.bydgoszcz.elektron.ElektronApplication
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.repository.settingsStore
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyles
import pl.tellelia.bydgoszcz.elektron.widget.WidgetDataLoader

/** Naming and colouring a subject of the class's plan in the running app, over the school site's stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
// Under Robolectric a dialog window wider than 320dp is measured at 320dp and then at full width on
// every pass, and a text field in it never settles (robolectric/robolectric#8460): the editor's
// dialog is shown on a 320dp-wide screen.
@Config(application = ElektronApplication::class, qualifiers = "w320dp-h2400dp")
class SubjectsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so every use reads the application of the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<ElektronApplication>()
    private val entry get() = WidgetDataLoader.entryPoint(app)

    @Before
    fun setUp() = runBlocking<Unit> {
        StandIns.start()
        // Cleared before the class change so the change's own writes survive; groups are
        // configured only after the change has completed.
        app.settingsStore.edit { it.clear() }
        entry.syncCoordinator().startClassChange("o1", false).await()
        entry.settings().setGroupsConfiguredFor("o1")
    }

    @Test
    fun aRenamedAndColouredSubjectShowsUnderItsNameUntilReset() {
        val intent = Intent(app, ElektronActivity::class.java).putExtra("elektron_shortcut", "settings")
        ActivityScenario.launch<ElektronActivity>(intent).use { scenario ->
            lateinit var activity: ElektronActivity
            scenario.onActivity { activity = it }
            // The timetable names its lessons through the app's personalization.
            val timetableName = { activity.appViewModel.personalization.value?.subjectName("matematyka") }
            // !isSelectable() keeps the match on the clickable entry and off any selectable node
            // with the same text.
            tap(hasText("Plan lekcji") and hasClickAction() and !isSelectable())
            tap(hasText("Przedmioty") and hasClickAction())
            tap(hasText("matematyka") and hasClickAction())
            // The name field keeps at most 40 characters of what is typed.
            val field = compose.onNode(hasSetTextAction())
            // 45 characters is more than MAX_NAME, so the field has to cut the input to that
            // length.
            field.performTextReplacement("F".repeat(45))
            field.assert(hasText("F".repeat(SubjectStyles.MAX_NAME)))
            field.performTextReplacement("Matma")
            tap(hasContentDescription("Kolor żółty"))
            tap(hasText("Zapisz"))
            // The dialog counts as closed once no text field is left.
            compose.waitUntilDoesNotExist(hasSetTextAction(), 10_000)
            // The list shows the new name above the plan's.
            compose.waitUntilAtLeastOneExists(hasText("Matma") and hasText("matematyka") and hasClickAction(), 10_000)
            // The tapped colour is expected at PALETTE index 2, stored under the plan's subject
            // name.
            assertEquals(SubjectStyle("Matma", SubjectStyles.PALETTE[2]), styles()["matematyka"])
            waitFor { timetableName() == "Matma" }

            tap(hasText("Matma") and hasClickAction())
            tap(hasText("Przywróć"))
            // After the reset the custom name is gone from the list and the plan's own name is
            // back.
            compose.waitUntilDoesNotExist(hasText("Matma"), 10_000)
            compose.waitUntilAtLeastOneExists(hasText("matematyka") and hasClickAction(), 10_000)
            waitFor { timetableName() == "matematyka" }
        }
    }

    /**
     * Reads the stored styles once, blocking the test thread.
     */
    private fun styles() = runBlocking { entry.settings().subjectStyles.first() }

    private fun tap(matcher: SemanticsMatcher) {
        compose.waitUntilAtLeastOneExists(matcher, 10_000)
        val node = compose.onAllNodes(matcher).onFirst()
        // Scrolling fails for nodes outside a scrollable list; the tap goes ahead anyway.
        runCatching { node.performScrollTo() }
        node.performClick()
        compose.waitForIdle()
    }

    // The view model's writes resume on the main looper, which only runs when idled.
    private fun waitFor(check: () -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); check() }
}
