/*
 * Drives AnnouncementsViewModel and AnnouncementsScreen inside ElektronApplication with its Hilt
 * singletons, and reaches the repository and the sync coordinator through the WidgetEntryPoint
 * entry point. Tests either read the view model's state directly or show the screen in a
 * ComponentActivity and look for its text with the Compose test rule. Robolectric runs the main
 * looper only when told to, so every wait goes through waitFor, which idles that looper and
 * Compose until a condition holds. tearDown sets any failed host back, so the failure does not
 * carry over into later tests.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import android.content.ComponentName
import android.net.ConnectivityManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.android.EntryPointAccessors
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
import pl.tellelia.bydgoszcz.elektron.data.repository.AndroidNetworkStatus
import pl.tellelia.bydgoszcz.elektron.widget.WidgetEntryPoint

/** The announcements tab over the school site's stand-in, with the app's Hilt singletons. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ElektronApplication::class, qualifiers = "w411dp-h2400dp")
class AnnouncementsScreenTest {
    /**
     * An empty rule, since the tests launch their own activities instead of having the rule do it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<ElektronApplication>()
    /**
     * Read through a getter, so each test gets the coordinator of its own application instance.
     */
    private val coordinator get() = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java).syncCoordinator()
    /**
     * Kept so that tearDown can close whatever activity show() launched; it stays null when a test
     * shows nothing.
     */
    private var scenario: ActivityScenario<ComponentActivity>? = null

    @Before
    fun setUp() {
        StandIns.start()
        // Registers ComponentActivity with the shadow package manager so ActivityScenario.launch
        // can resolve it.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }

    @After
    fun tearDown() {
        scenario?.close()
        // Undoes the outage that anUnreachableSiteShowsTheOfflineNote sets up.
        StandIns.fail("school.example", false)
    }

    @Test
    fun theFeedNewestFirstNarrowedBySearchWithBookmarksInFavourites() {
        val model = model()
        // Waits until the first load has finished and delivered items.
        waitFor { !model.state.value.isInitialLoading && model.state.value.items.isNotEmpty() }
        val items = model.state.value.items
        assertEquals(items.sortedByDescending { it.publishedAt }, items)
        // At least two items and no more than one page.
        assertTrue(items.size in 2..AnnouncementsViewModel.PAGE)

        // The query differs in case from the title, so matching ignores case.
        model.setQuery("OLIMPIADZIE Informatycznej")
        waitFor { model.state.value.items.size == 1 }
        assertEquals("Sukces w olimpiadzie informatycznej", model.state.value.items.single().title)

        model.setQuery("")
        model.setFavoritesOnly(true)
        // The test expects no bookmarks before it toggles one, so favourites only starts empty.
        waitFor { model.state.value.favoritesOnly && model.state.value.items.isEmpty() }
        val chosen = items.first()
        model.toggleFavorite(chosen)
        // After the first item is bookmarked, the filtered list holds exactly that item.
        waitFor { model.state.value.items.map { it.id } == listOf(chosen.id) }
        assertEquals(1, model.state.value.favoriteCount)
    }

    @Test
    fun anOpenedAnnouncementShowsItsArticleFromTheSite() {
        val model = model()
        show(model)
        waitFor { model.state.value.items.any { it.title == "Dzień otwarty szkoły" } }
        // With the site reachable, no offline note is shown.
        compose.onAllNodes(hasText("Brak internetu", substring = true)).assertCountEquals(0)
        compose.onAllNodes(hasText("Dzień otwarty szkoły")).onFirst().performClick()
        // Clicking the title opens the article, whose body text comes from the site.
        waitFor { compose.onAllNodes(hasText("Pracownie będą otwarte od 9:00 do 14:00.", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasText("Otwórz na stronie szkoły")).onFirst().assertExists()
    }

    @Test
    fun anUnreachableSiteShowsTheOfflineNote() {
        StandIns.fail("school.example")
        val model = model()
        show(model)
        waitFor { !model.state.value.isInitialLoading }
        // A failing site marks the state offline once loading ends.
        assertTrue(model.state.value.offline)
        waitFor { compose.onAllNodes(hasText("Brak internetu", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun withoutANetworkTheOfflineNoteShows() {
        // With no active network the note must appear, even though the site itself still answers.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        show(model())
        waitFor { compose.onAllNodes(hasText("Brak internetu", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Each call builds a new view model on the app's shared repository and coordinator.
     */
    private fun model() = AnnouncementsViewModel(coordinator.announcementsRepo, coordinator, AndroidNetworkStatus(app))

    private fun show(model: AnnouncementsViewModel) {
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { MaterialTheme { AnnouncementsScreen(model) } }
        }
    }

    /** Runs the main looper until [condition] holds, for the view model's work off screen. */
    private fun waitFor(condition: () -> Boolean) {
        // A 30-second deadline; once it passes, check throws IllegalStateException with the
        // message timed out.
        val until = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "timed out" }
            // Runs queued main-thread tasks, which the paused Robolectric looper does not run on
            // its own.
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            // A short sleep lets work on other threads, such as network calls, make progress
            // between checks.
            Thread.sleep(20)
        }
    }
}
