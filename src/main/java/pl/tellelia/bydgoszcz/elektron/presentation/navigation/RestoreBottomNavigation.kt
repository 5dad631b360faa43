/*
 * Puts the pager on the right page. On the first run it uses the initial route. Whenever the
 * destination list changes, it uses a pending reorder route or else the preserved route. An
 * unknown route lands on page 0.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.presentation.common.BottomDestination

internal suspend fun restoreBottomNavigation(
    pagerState: PagerState,
    bottomDestinations: List<BottomDestination>,
    previousDestinations: MutableState<List<BottomDestination>>,
    routeRestored: MutableState<Boolean>,
    initialRoute: String?,
    preservedRoute: String?,
    reorderRoute: MutableState<String?>
) {
    if (!routeRestored.value) {
        val savedIndex = bottomDestinations.indexOfFirst { it.route == initialRoute }
        pagerState.scrollToPage(if (savedIndex >= 0) savedIndex else 0)
        routeRestored.value = true
    }
    // Comparing with the last applied list runs this once per change. Recording the list and
    // clearing the reorder request afterwards keep it from repeating.
    if (previousDestinations.value != bottomDestinations) {
        val restoreRoute = reorderRoute.value ?: preservedRoute
        val restoredIndex = bottomDestinations.indexOfFirst { it.route == restoreRoute }
        pagerState.scrollToPage(if (restoredIndex >= 0) restoredIndex else 0)
        previousDestinations.value = bottomDestinations
        reorderRoute.value = null
    }
}
