/*
 * Adds pull-to-refresh around the dashboard list. A pull calls viewModel.refresh, and the
 * indicator follows state.isRefreshing, so it stays on screen until the view model clears that
 * flag. Every other argument is passed down to DashboardContent unchanged.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import java.time.LocalDate
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

/**
 * The dashboard's pull-to-refresh scope: wraps [DashboardContent] in [PullToRefreshBox].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DashboardRefreshContent(
    padding: PaddingValues,
    viewModel: DashboardViewModel,
    state: DashboardViewModel.State,
    onOpenTimetable: (LocalDate?) -> Unit,
    transitDirection: State<*>,
    transitSettings: State<*>,
    transitViewModel: TransitViewModel,
    onOpenTransit: () -> Unit,
    onOpenSubstitutions: () -> Unit,
    onOpenAnnouncement: (String) -> Unit,
) {
    // The scaffold padding is added after fillMaxSize, so the box fills the screen and then moves
    // both the list and the refresh indicator inside that inset.
    PullToRefreshBox(
        isRefreshing = state.isRefreshing,
        onRefresh = viewModel::refresh,
        modifier = Modifier.fillMaxSize().padding(padding),
    ) {
        // DashboardContent is declared as a BoxScope extension, and this content lambda has a
        // BoxScope receiver, so it can be called here.
        DashboardContent(
            state = state,
            viewModel = viewModel,
            onOpenTimetable = onOpenTimetable,
            transitDirection = transitDirection,
            transitSettings = transitSettings,
            transitViewModel = transitViewModel,
            onOpenTransit = onOpenTransit,
            onOpenSubstitutions = onOpenSubstitutions,
            onOpenAnnouncement = onOpenAnnouncement,
        )
    }
}
