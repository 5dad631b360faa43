package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.presentation.common.BottomDestination
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

/** Saves a new order of the bottom bar tabs. */
class NavigationOrderCallback(
    private val pagerState: PagerState,
    private val transitViewModel: TransitViewModel,
    private val currentDestinations: MutableState<List<BottomDestination>>,
    private val reorderRoute: MutableState<String?>
) : (List<String>, (Boolean) -> Unit) -> Unit {
    override fun invoke(routes: List<String>, done: (Boolean) -> Unit) {
        val destinations = currentDestinations.value
        // Remember the route of the page shown while the order changes
        reorderRoute.value = destinations.getOrNull(pagerState.currentPage)?.route
        transitViewModel.setNavigationOrder(routes) { saved ->
            if (!saved) reorderRoute.value = null
            // The caller is told the result only after the route is updated.
            done(saved)
        }
    }
}
