/*
 * Draws the bottom navigation bar as a composable function object that the composer calls with a
 * change mask. It takes the highlighted route from the pager, builds the tab list from the transit
 * settings, and keeps one NavigationOrderCallback in the composer's slot table across
 * recompositions.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import pl.tellelia.bydgoszcz.elektron.presentation.common.BottomDestination
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronBottomBar
import pl.tellelia.bydgoszcz.elektron.presentation.common.bottomDestinationsForTransit
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

class ElektronBottomBarContent(
    private val bottomDestinations: ArrayList<BottomDestination>,
    private val pagerState: PagerState,
    private val goTo: (String) -> Unit,
    private val currentDestinations: MutableState<List<BottomDestination>>,
    private val transitViewModel: TransitViewModel,
    private val transitSettings: State<TransitViewModel.Settings>,
    private val reorderRoute: MutableState<String?>
) : (Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // When bits 0 and 1 of changed equal 2, no input changed, so if skipping is allowed the
        // group's earlier output is kept and nothing below runs.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // targetPage moves the highlight as soon as a swipe aims at a page; a page index past
            // the end of bottomDestinations gives a null route.
            val currentRoute = bottomDestinations.getOrNull(pagerState.targetPage)?.route
            val hiddenTabs = transitSettings.value.preferences.hiddenTabs
            val visible = transitSettings.value.preferences.visible
            val navigationOrder = transitSettings.value.preferences.navigationOrder
            // The settings tab is shown even when marked as hidden
            val destinations = bottomDestinationsForTransit(navigationOrder, visible)
                .filter { it.route == "settings" || !hiddenTabs.contains(it.route) }
            composer.startReplaceGroup(-1893137726)
            // The callback is rebuilt when any of these three inputs changed or, on first
            // composition, when the slot still holds Composer.Empty; otherwise the remembered
            // instance is reused.
            val invalid = composer.changed(currentDestinations) or composer.changed(pagerState) or
                composer.changedInstance(transitViewModel)
            var onReorder = composer.rememberedValue()
            if (invalid || onReorder === Composer.Empty) {
                onReorder = NavigationOrderCallback(pagerState, transitViewModel, currentDestinations, reorderRoute)
                composer.updateRememberedValue(onReorder)
            }
            composer.endReplaceGroup()
            invokeContent(composer, 0) {
                // The cast is needed because rememberedValue returns Any?.
                ElektronBottomBar(
                    currentRoute,
                    goTo,
                    destinations,
                    onReorder as (List<String>, (Boolean) -> Unit) -> Unit,
                )
            }
        }
    }
}
