/*
 * Drives the settings tab of the full ElektronActivity, opened through the "settings" shortcut
 * extra. Each test checks that a page writes the value its readers use: settings flows, the app
 * view model's accent, scheduled alarms, launcher aliases, simulated substitutions and the update
 * check. setUp clears the settings store and loads class "o1" first. settingsTab launches the
 * activity and keeps it open only while a test's block runs. tap waits for a node, scrolls to it
 * and clicks. waitFor repeatedly idles the main looper and re-evaluates a suspending check.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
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
import org.robolectric.shadows.ShadowAlarmManager
import pl.tellelia.bydgoszcz.elektron.ElektronActivity
import pl.tellelia.bydgoszcz.elektron.ElektronApplication
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.repository.settingsStore
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentColor
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderMode
import pl.tellelia.bydgoszcz.elektron.launcher.AppIcon
import pl.tellelia.bydgoszcz.elektron.launcher.component
import pl.tellelia.bydgoszcz.elektron.widget.WidgetDataLoader
import pl.tellelia.bydgoszcz.elektron.work.DeveloperTools
import pl.tellelia.bydgoszcz.elektron.work.LessonReminderReceiver

/** The settings tab of the running app: its pages write the settings their readers use. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = ElektronApplication::class, qualifiers = "w411dp-h2400dp")
class SettingsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<ElektronApplication>()
    /**
     * Entry point taken through WidgetDataLoader. Its settings, syncCoordinator and substitutions
     * are the app's own singletons.
     */
    private val entry get() = WidgetDataLoader.entryPoint(app)

    @Before
    fun start() = runBlocking<Unit> {
        StandIns.start()
        // Clearing the DataStore keeps values written by an earlier test out of this one.
        app.settingsStore.edit { it.clear() }
        // Lets the shadow AlarmManager report that exact alarms may be scheduled; the reminder
        // check at the end of the first test relies on that.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        entry.syncCoordinator().startClassChange("o1", false).await()
        // Records "o1" as configured, the same value the groups onboarding writes when it
        // finishes.
        entry.settings().setGroupsConfiguredFor("o1")
    }

    /**
     * Set inside settingsTab's onActivity, so it can be read only inside a block passed to
     * settingsTab.
     */
    private lateinit var activity: ElektronActivity

    private fun settingsTab(block: () -> Unit) {
        // The "elektron_shortcut" extra with value "settings" makes the activity open on its
        // settings tab.
        val intent = Intent(app, ElektronActivity::class.java).putExtra("elektron_shortcut", "settings")
        // use closes the scenario when the block returns or throws, so no activity outlives its
        // test.
        ActivityScenario.launch<ElektronActivity>(intent).use { scenario ->
            scenario.onActivity { activity = it }
            // A clickable "Powiadomienia" entry is taken as the sign that the settings list has
            // appeared. The first launch may take up to 15 seconds.
            compose.waitUntilAtLeastOneExists(hasText("Powiadomienia") and hasClickAction(), 15_000)
            block()
        }
    }

    private fun tap(matcher: SemanticsMatcher) {
        compose.waitUntilAtLeastOneExists(matcher, 10_000)
        // onFirst picks the first match, because the same text can appear in more than one node.
        val node = compose.onAllNodes(matcher).onFirst()
        // Title-bar buttons are outside the scrolled list.
        runCatching { node.performScrollTo() }
        node.performClick()
        compose.waitForIdle()
    }

    /**
     * Every settings page has a title-bar button described "Wróć do ustawień" that returns to the
     * list.
     */
    private fun back() = tap(hasContentDescription("Wróć do ustawień"))

    // The view model's writes resume on the main looper, which only runs when idled.
    private fun waitFor(check: suspend () -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { check() } }

    @Test
    fun pagesWriteWhatTheirReadersUse() = settingsTab {
        val settings = entry.settings()
        tap(hasText("Strona główna") and hasClickAction())
        tap(hasText("Zastępstwa") and isToggleable())
        // The switch starts on, so one tap must turn showSubstitutions to false.
        waitFor { !settings.showSubstitutions.first() }
        back()

        tap(hasText("Wygląd") and hasClickAction())
        tap(hasContentDescription("Czerwony"))
        // Tapping the swatch described "Czerwony" must store RED as the accent colour.
        waitFor { settings.accent.first().color == AccentColor.RED }
        // The app's theme takes its accent from the same setting.
        waitFor { activity.appViewModel.state.value.accent.color == AccentColor.RED }
        back()

        // Reminders before every lesson set the alarm of the next one.
        tap(hasText("Powiadomienia") and hasClickAction())
        // "Przypominaj" opens the choice of reminder modes; "Przed każdą lekcją" must store
        // ReminderMode.EVERY.
        tap(hasText("Przypominaj"))
        tap(hasText("Przed każdą lekcją"))
        waitFor { settings.reminderSettings.first().mode == ReminderMode.EVERY }
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        waitFor {
            // Each shadow alarm keeps its PendingIntent. The test passes once any of those intents
            // targets LessonReminderReceiver.
            alarms.scheduledAlarms.any { shadowOf(it.operation).savedIntent.component?.className == LessonReminderReceiver::class.java.name }
        }
    }

    @Test
    fun anotherAppIconEnablesItsAliasAlone() = settingsTab {
        tap(hasText("Wygląd") and hasClickAction())
        tap(hasText("Ikona na ekranie głównym"))
        tap(hasText("Ciemna"))
        val pm = app.packageManager
        // After choosing "Ciemna", the DARK alias must be enabled and the DEFAULT one disabled, so
        // only one icon stays on the launcher.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(app.component(AppIcon.DARK)))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(app.component(AppIcon.DEFAULT)))
    }

    @Test
    fun aSimulatedSubstitutionShowsInTheSubstitutionsTabUntilCleared() = settingsTab {
        // The FREED draft's roomOrInfo text identifies the simulated rows. The simulated lambda
        // returns substitutions from today onward that carry that text.
        val freed = DeveloperTools.SubstitutionDraft.FREED.roomOrInfo!!
        val simulated = suspend { entry.substitutions().getAllFrom(LocalDate.now()).filter { it.roomOrInfo == freed } }
        tap(hasText("O aplikacji") and hasClickAction())
        // Seven taps on "Wersja" come before the "Tryb dewelopera" entry used below.
        repeat(7) { tap(hasText("Wersja")) }
        back()
        tap(hasText("Tryb dewelopera") and hasClickAction())
        // Choosing "Zwolnienie do domu" must add a simulated substitution to the repository.
        tap(hasText("Zwolnienie do domu"))
        waitFor { simulated().isNotEmpty() }
        tap(hasContentDescription("Zastępstwa"))
        // Matched as a substring, because the row's text holds more than the draft's roomOrInfo.
        compose.waitUntilAtLeastOneExists(hasText(freed, substring = true), 10_000)

        tap(hasContentDescription("Ustawienia"))
        // "Usuń symulacje" must remove those rows, so the repository query and the tab both lose
        // them.
        tap(hasText("Usuń symulacje"))
        waitFor { simulated().isEmpty() }
        tap(hasContentDescription("Zastępstwa"))
        compose.waitUntilDoesNotExist(hasText(freed, substring = true), 10_000)
    }

    @Test
    fun updatesPageShowsTheCheckAndAnUnreachableFeed() = settingsTab {
        tap(hasText("Aktualizacje") and hasClickAction())
        tap(hasText("Sprawdź aktualizacje"))
        // The first check must report the version that is available.
        compose.waitUntilAtLeastOneExists(hasText("Dostępna wersja 1.0.3."), 10_000)

        // After StandIns.fail for this host, the next check must show the no-connection message
        // instead.
        StandIns.fail("api.code.example")
        tap(hasText("Sprawdź aktualizacje"))
        compose.waitUntilAtLeastOneExists(hasText("Nie udało się sprawdzić - brak połączenia z GitHubem."), 10_000)
    }
}
