/*
 * Watches the pager's current page and hands each changed value to the collector that
 * modeCollector builds from the view model, base date and mode state.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.MutableState
import java.time.LocalDate

internal suspend fun pagerModeSync(
    pagerState: PagerState,
    viewModel: TimetableViewModel,
    base: LocalDate,
    mode: MutableState<TimetableViewModel.ViewMode>,
) {
    // The collect call suspends until the calling coroutine is cancelled.
    snapshotFlow { pagerState.currentPage }.collect(
        modeCollector(viewModel, base, mode),
    )
}
