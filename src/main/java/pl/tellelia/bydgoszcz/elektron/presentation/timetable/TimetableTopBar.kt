/*
 * Builds the timetable's top app bar, which shows a one-line header title and the screen actions,
 * all of which move a pager. The previous and next actions and a tap on the title start page
 * animations in the caller's coroutine scope. The pager state and that scope must therefore
 * outlive recompositions. The view model, view mode and extra state are only passed through here
 * to SetupScreenActions.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.presentation.common.pressable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimetableTopBar(
    scope: CoroutineScope,
    pagerState: PagerState,
    todayPage: Int,
    headerText: String,
    viewModel: TimetableViewModel,
    viewMode: MutableState<TimetableViewModel.ViewMode>,
    state: MutableState<*>
) {
    // The container uses the theme background colour, so the bar sits flush with the screen behind
    // it.
    TopAppBar(
        actions = {
            SetupScreenActions(
                pagerState,
                scope,
                viewModel,
                viewMode,
                state,
                onPrevious = {
                    scope.launch {
                        // This is clamped at zero, so "previous" on page 0 stays put, while from
                        // page 3 it scrolls to page 2.
                        pagerState.animateScrollToPage((pagerState.currentPage - 1).coerceAtLeast(0))
                    }
                },
                onNext = {
                    scope.launch {
                        // This is clamped to the last index, so with 7 pages, "next" on page 6
                        // stays on page 6.
                        pagerState.animateScrollToPage((pagerState.currentPage + 1).coerceAtMost(pagerState.pageCount - 1))
                    }
                }
            )
        },
        title = {
            Text(
                text = headerText,
                style = MaterialTheme.typography.titleLarge,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
                // Tapping the header jumps back to today's page
                modifier = Modifier.pressable {
                    scope.launch {
                        pagerState.animateScrollToPage(todayPage)
                    }
                }
            )
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.background
        ),
    )
}
