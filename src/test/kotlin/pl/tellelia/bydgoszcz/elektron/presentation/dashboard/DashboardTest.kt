/*
 * Shows the dashboard screen inside ElektronApplication, with its view models taken straight from
 * the app's Hilt components instead of from an activity, and checks its cards against the servers
 * behind StandIns. start() clears settings, moves AppClock to 07:40 on the next weekday, chooses
 * class o1 and runs a full sync, so every test begins with a filled database. end() restores the
 * substitutions host and the clock. showDashboard() then builds fresh view models and puts the
 * screen in an activity. Each test waits for texts with generous timeouts, because loading runs
 * off the main thread.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import java.time.DayOfWeek
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.tellelia.bydgoszcz.elektron.`DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`
import pl.tellelia.bydgoszcz.elektron.`DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`
import pl.tellelia.bydgoszcz.elektron.`DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl`
import pl.tellelia.bydgoszcz.elektron.ElektronApplication
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitPreferencesRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitStopCatalog
import pl.tellelia.bydgoszcz.elektron.data.repository.settingsStore
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncRequest
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

/** The start page over the school site's stand-in, with its ViewModels built as the app's Hilt code builds them. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = ElektronApplication::class, qualifiers = "w411dp-h3000dp")
class DashboardTest {
    /**
     * An empty rule, because showDashboard builds the activity itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<ElektronApplication>()
    /**
     * The application's singleton component, cast so its providers can be read directly.
     */
    private lateinit var single: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`
    private lateinit var settings: SettingsRepository
    private lateinit var coordinator: SyncCoordinator

    @Before
    fun start() = runBlocking {
        StandIns.start()
        // Settings last across tests in one process, so they are cleared before the class is
        // chosen.
        app.settingsStore.edit { it.clear() }
        // Twenty minutes before the first lesson of the stand-in's school day 0 (today, or Monday).
        var day = LocalDate.now()
        // Weekends are skipped, so the clock lands on a day with lessons.
        while (day.dayOfWeek == DayOfWeek.SATURDAY || day.dayOfWeek == DayOfWeek.SUNDAY) day = day.plusDays(1)
        AppClock.travelTo(day.atTime(7, 40))
        single = app.generatedComponent() as `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`
        settings = single.settingsRepositoryImplProvider.get() as SettingsRepository
        coordinator = single.syncCoordinatorProvider.get() as SyncCoordinator
        // The class change must finish before the full sync, which works on the chosen class.
        coordinator.startClassChange("o1", false).await()
        coordinator.sync(SyncRequest.full())
        // Makes runBlocking, and so this function, return Unit instead of the sync outcome, as
        // JUnit needs from a @Before method.
        Unit
    }

    @After
    fun end() {
        // Both steps undo what start() and the failing test changed, so later tests do not inherit
        // them.
        StandIns.fail("substitutions.school.example", false)
        AppClock.travelTo(null)
    }

    private fun showDashboard() {
        // A view-model component built over the singleton, a new activity-retained component and
        // an empty SavedStateHandle gives the same view models the app would build.
        val vms = `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl`(
            single, `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCImpl`(single), SavedStateHandle(),
        )
        val dashboard = vms.dashboardViewModelProvider.get() as DashboardViewModel
        val transit = vms.transitViewModelProvider.get() as TransitViewModel
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // The four empty lambdas make the screen's callbacks do nothing.
            MaterialTheme { DashboardScreen({}, {}, {}, {}, transit, dashboard) }
        }
    }

    @Test
    fun listsTheNextLessonTheSubstitutionsAndTheNewestAnnouncements() {
        showDashboard()
        // The first wait is long because the view model loads off the main thread after the
        // activity starts.
        compose.waitUntilAtLeastOneExists(hasText("Następna lekcja"), 15_000)
        compose.waitUntilAtLeastOneExists(hasText("matematyka"), 5_000)
        // With the clock at 07:40, the next lesson starts in twenty minutes.
        compose.waitUntilAtLeastOneExists(hasText("Za 20 min"), 5_000)
        // The substitution stored by the sync in start() is shown on its card.
        compose.waitUntilAtLeastOneExists(hasText("Zastępstwo: Anna Nowak"), 5_000)
        compose.waitUntilAtLeastOneExists(hasText("Dzień otwarty szkoły"), 5_000)
    }

    @Test
    fun aFailedSyncShowsTheBannerAndItsRetrySyncsAgain() {
        // The substitutions host fails before this sync, so the sync ends with its error stored.
        StandIns.fail("substitutions.school.example")
        runBlocking { coordinator.sync(SyncRequest.full()) }
        showDashboard()
        compose.waitUntilAtLeastOneExists(hasText("Serwer szkoły zwrócił błąd (HTTP 503)."), 15_000)
        // The host is restored before the retry, so the retry sync can succeed and the banner goes
        // away.
        StandIns.fail("substitutions.school.example", false)
        compose.onAllNodes(hasText("Spróbuj ponownie")).onFirst().performClick()
        compose.waitUntilDoesNotExist(hasText("Serwer szkoły zwrócił błąd (HTTP 503)."), 15_000)
    }

    @Test
    fun turningACardOffHidesIt() {
        showDashboard()
        compose.waitUntilAtLeastOneExists(hasText("Zastępstwo: Anna Nowak"), 15_000)
        // Changing only the stored setting is enough, because the screen follows it.
        runBlocking { settings.setShowSubstitutions(false) }
        compose.waitUntilDoesNotExist(hasText("Zastępstwo: Anna Nowak"), 10_000)
        // The other cards stay visible.
        compose.waitUntilAtLeastOneExists(hasText("Dzień otwarty szkoły"), 5_000)
    }

    @Test
    fun theDepartureCardShowsTheJourneyToSchoolFromTheChosenStop() {
        runBlocking {
            // Choosing Błonie as the stop makes the dashboard plan a journey from there.
            val stops = (single.transitStopCatalogProvider.get() as TransitStopCatalog).load(false).stops
            (single.transitPreferencesRepositoryProvider.get() as TransitPreferencesRepository).select(stops.single { it.name == "Błonie" })
        }
        showDashboard()
        compose.waitUntilAtLeastOneExists(hasText("Dojazd do szkoły"), 15_000)
        // Checked against the stand-in's planner: tram 2 from Błonie.
        compose.waitUntilAtLeastOneExists(hasText("Ostatnio sprawdzono:", substring = true), 30_000)
        compose.waitUntilAtLeastOneExists(hasText("Błonie", substring = true), 5_000)
    }
}
