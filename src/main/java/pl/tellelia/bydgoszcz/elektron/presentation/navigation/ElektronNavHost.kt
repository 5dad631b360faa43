/*
 * Builds the main screen: a pager with one page per bottom-bar destination, a bottom bar, a
 * snackbar host, and two editors drawn over everything. The destination list comes from the
 * transit view model's preferences and is copied into currentDestinations on every composition.
 * The goTo lambda and the pager's page count both read that holder, so they follow reorders
 * without being recreated. Separate LaunchedEffects restore the page, observe the pager, handle a
 * deep link and show navigation errors. The saveable flags showGroups and showSubjects are shared
 * by the deep-link handler, the back handler and the two overlays.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonTarget
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.common.BottomDestination
import pl.tellelia.bydgoszcz.elektron.presentation.common.bottomDestinationsForTransit
import pl.tellelia.bydgoszcz.elektron.presentation.settings.DataSectionContent
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.TimetableViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

/**
 * The main screens: one pager page per bottom-bar destination, in the order the user chose, with
 * the groups and subjects editors opened over them from the settings.
 *
 * [deepLink] is a route or a lesson link to open; [onDeepLinkConsumed] is called once it is handled.
 * [startRoute] is the page shown first; null or an unknown route opens the first page.
 */
@Composable
fun ElektronNavHost(
    deepLink: String?,
    onDeepLinkConsumed: () -> Unit,
    startRoute: String?,
) {
    val timetableViewModel: TimetableViewModel = hiltViewModel()
    val announcementsViewModel: AnnouncementsViewModel = hiltViewModel()
    val transitViewModel: TransitViewModel = hiltViewModel()
    val transitSettings = transitViewModel.settings.collectAsStateWithLifecycle()
    val preferences = transitSettings.value.preferences
    // The settings tab is shown even when marked as hidden
    val bottomDestinations = remember(preferences.navigationOrder, preferences.visible, preferences.hiddenTabs) {
        // Rebuilt only when one of the three remember keys changes. A route listed in hiddenTabs
        // drops its page unless that route is "settings".
        bottomDestinationsForTransit(preferences.navigationOrder, preferences.visible)
            .filter { it.route == "settings" || !preferences.hiddenTabs.contains(it.route) }
    }
    // The holder is reassigned on every composition, so lambdas remembered once, such as goTo and
    // the page-count lambda, read the latest list rather than the one they captured.
    val currentDestinations = remember { mutableStateOf(bottomDestinations) }
    currentDestinations.value = bottomDestinations
    // Starts equal to the first list. It is handed to restoreBottomNavigation and
    // observeActiveRoute, which compare it with newer lists.
    val previousDestinations = remember { mutableStateOf<List<BottomDestination>>(bottomDestinations) }
    // The page count is read through the holder, so hiding or adding a tab changes the number of
    // pages.
    val pagerState = rememberPagerState { currentDestinations.value.size }
    // Starts fully opaque. animateToPage and the page content share it.
    val sectionAlpha = remember { Animatable(1f) }
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    // These rememberSaveable flags survive configuration changes, so an open editor and the
    // restored page stay in place after rotation.
    val showGroups = rememberSaveable { mutableStateOf(false) }
    val showSubjects = rememberSaveable { mutableStateOf(false) }
    // Stays false until restoreBottomNavigation sets it; until then the deep-link effect below
    // does nothing.
    val routeRestored = rememberSaveable { mutableStateOf(false) }
    val savedActiveRoute = rememberSaveable { mutableStateOf<String?>(null) }
    // Plain remember, not saved: it is shared only between restoreBottomNavigation and the bottom
    // bar for the current session.
    val reorderRoute = remember { mutableStateOf<String?>(null) }

    // Looks the route up in the current list at call time. An unknown route gives -1 and does
    // nothing. A route at position 2 launches goToPage with index 2, which animates through
    // sectionAlpha.
    val goTo: (String) -> Unit = remember(pagerState, sectionAlpha, scope) {
        { route ->
            val index = currentDestinations.value.indexOfFirst { it.route == route }
            if (index >= 0) {
                scope.launch { goToPage({ animateToPage(pagerState, sectionAlpha, it) }, index) }
            }
        }
    }
    val openLessonAction = remember(timetableViewModel, goTo) { OpenTimetableAction(timetableViewModel, goTo, 0) }
    // A stable wrapper, so consumers receive the same lambda instance across recompositions.
    val openLesson: (LessonTarget) -> Unit = remember(openLessonAction) { { target -> openLessonAction(target) } }

    // The saved page first, then the page of the same route whenever the destinations change.
    LaunchedEffect(bottomDestinations) {
        restoreBottomNavigation(
            pagerState, bottomDestinations, previousDestinations, routeRestored, startRoute,
            savedActiveRoute.value, reorderRoute,
        )
    }
    // Keyed on pagerState only, so it starts once and keeps running while the host stays composed.
    LaunchedEffect(pagerState) {
        observeActiveRoute(previousDestinations, pagerState, currentDestinations, timetableViewModel, savedActiveRoute)
    }
    // Waits for the saved page, so a link's page is not replaced by the restored one.
    LaunchedEffect(deepLink, routeRestored.value) {
        // routeRestored.value is an effect key, so when it flips to true the effect relaunches and
        // handles a link that arrived before the restore finished.
        if (routeRestored.value) {
            handleDeepLink(deepLink, openLesson, goTo, onDeepLinkConsumed, showGroups, showSubjects)
        }
    }
    val navigationError = transitViewModel.navigationError.collectAsStateWithLifecycle()
    // Relaunches only when the error value changes; an equal value arriving again does not show a
    // second snackbar.
    LaunchedEffect(navigationError.value) {
        showNavigationError(navigationError.value, snackbar, transitViewModel)
    }

    val overlayOpen = showGroups.value || showSubjects.value
    // The bottom bar gets a fresh ArrayList of the destinations, plus the same holders and state
    // the pager uses.
    val bottomBar = ElektronBottomBarContent(
        ArrayList(bottomDestinations), pagerState, goTo, currentDestinations,
        transitViewModel, transitSettings, reorderRoute,
    )
    Box(Modifier.fillMaxSize()) {
        Scaffold(
            bottomBar = { rememberComposableLambda(1371207546, true, bottomBar).invoke(currentComposer, 0) },
            snackbarHost = { SnackbarHost(snackbar) },
            containerColor = MaterialTheme.colorScheme.background,
        ) { innerPadding ->
            ElektronNavHostLambda(
                innerPadding, pagerState, sectionAlpha, currentDestinations, overlayOpen, timetableViewModel,
                goTo, announcementsViewModel, transitViewModel, openLesson, showGroups, showSubjects,
            )
        }
        // The editors cover the whole app, bottom bar included; back closes them.
        BackHandler(enabled = overlayOpen) {
            // Back closes both editors at once, whichever one is open.
            showGroups.value = false
            showSubjects.value = false
        }
        // Remembered without keys, so each overlay object is created once and keeps reading the
        // same saveable flag.
        val groupsOverlay = remember { DataSectionContent(showGroups, 9) }
        // The editor enters from one eighth of its own height below its place while fading in. For
        // example, a 1600 px editor starts 200 px low; it leaves the same way.
        AnimatedVisibility(showGroups.value, enter = slideInVertically { it / 8 } + fadeIn(), exit = slideOutVertically { it / 8 } + fadeOut()) {
            groupsOverlay(this)
        }
        val subjectsOverlay = remember { DataSectionContent(showSubjects, 10) }
        AnimatedVisibility(showSubjects.value, enter = slideInVertically { it / 8 } + fadeIn(), exit = slideOutVertically { it / 8 } + fadeOut()) {
            subjectsOverlay(this)
        }
    }
}
