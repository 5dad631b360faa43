/*
 * Watches which bottom route sits on the settled pager page and saves it. When the user settles on
 * a different route, it collapses the timetable search. The collection never completes by itself,
 * so it runs until its coroutine is cancelled.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import pl.tellelia.bydgoszcz.elektron.presentation.common.BottomDestination
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.TimetableViewModel

internal suspend fun observeActiveRoute(
    previousDestinations: MutableState<List<BottomDestination>>,
    pagerState: PagerState,
    currentDestinations: MutableState<List<BottomDestination>>,
    timetableViewModel: TimetableViewModel,
    savedActiveRoute: MutableState<String?>
) {
    // Seeded from the earlier list at the same page, so a reorder that leaves the same route there
    // does not count as a change.
    var previousRoute = previousDestinations.value.getOrNull(pagerState.settledPage)?.route
    snapshotFlow {
        currentDestinations.value.getOrNull(pagerState.settledPage)?.route
    }.collect { route ->
        if (route != null && route != previousRoute) {
            timetableViewModel.clearSearchExpanded()
        }
        previousRoute = route
        savedActiveRoute.value = route
    }
}
