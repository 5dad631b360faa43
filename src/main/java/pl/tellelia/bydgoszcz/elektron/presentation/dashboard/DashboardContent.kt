/*
 * Shows the dashboard as one full-size scrolling list with 16 dp side padding, 24 dp bottom
 * padding and 10 dp gaps between items. The choice of items is left to DashboardItemsContent, and
 * every argument is passed to it unchanged. This function adds only the list layout and the reveal
 * tied to state.ready.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import pl.tellelia.bydgoszcz.elektron.presentation.common.revealWhen
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

/**
 * The dashboard's scrolling [LazyColumn] of items.
 */
@Composable
internal fun BoxScope.DashboardContent(
    state: DashboardViewModel.State,
    viewModel: DashboardViewModel,
    onOpenTimetable: (LocalDate?) -> Unit,
    transitDirection: State<*>,
    transitSettings: State<*>,
    transitViewModel: TransitViewModel,
    onOpenTransit: () -> Unit,
    onOpenSubstitutions: () -> Unit,
    onOpenAnnouncement: (String) -> Unit,
) {
    // Hidden until the state reports `ready` (see `DashboardViewModel.State`).
    LazyColumn(
        modifier = Modifier.fillMaxSize().revealWhen(state.ready),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // This runs inside the LazyColumn's item-building block, so every item it adds gets the
        // spacing and padding set above. It receives the same state object that controls the
        // reveal, so the list is shown and filled from one snapshot of the state.
        DashboardItemsContent(
            viewModel = viewModel,
            onOpenTimetable = onOpenTimetable,
            transitDirection = transitDirection,
            transitSettings = transitSettings,
            transitViewModel = transitViewModel,
            onOpenTransit = onOpenTransit,
            onOpenSubstitutions = onOpenSubstitutions,
            onOpenAnnouncement = onOpenAnnouncement,
            state = state,
        )
    }
}
