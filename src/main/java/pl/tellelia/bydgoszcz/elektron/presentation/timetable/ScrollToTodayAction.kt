/*
 * Each invocation launches a coroutine in the supplied scope, which animates the pager to a page
 * index fixed at construction.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Click action that animates the pager back to today's page.
internal class ScrollToTodayAction(
    private val pager: PagerState,
    private val todayPage: Int,
    private val scope: CoroutineScope,
) : Function0<Unit> {
    override fun invoke() {
        // Launching is required because invoke cannot suspend, while the pager's animated scroll
        // can.
        scope.launch {
            scrollToToday()
        }
    }

    private suspend fun scrollToToday() {
        pager.animateScrollToPage(todayPage)
    }
}
