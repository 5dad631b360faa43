/*
 * Builds the transit screen's scrolling list and ties its two edges to paging: pulling down at the
 * top shows earlier journeys, and pulling up at the end loads more. The class holds states and
 * values captured by the caller. invoke works out hasMore and hasEarlier and wraps the paging
 * callbacks in updated states for the gesture handlers. It then hands everything to
 * TransitLazyContent inside a LazyColumn. earlierCount is written here, while visibleCount is
 * passed on to LoadMoreJourneysLambda.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.LiveStatus
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney

internal class TransitScreenPaddingContent(
    private val journeys: List<TransitJourney>,
    private val anchor: Int,
    private val matching: TransitJourneyRepository.Result?,
    private val visibleCount: MutableIntState,
    private val viewModel: TransitViewModel,
    private val firstShown: Int,
    private val earlierCount: MutableIntState,
    private val commute: State<TransitViewModel.Commute>,
    private val saving: State<Boolean>,
    private val state: State<TransitViewModel.Settings>,
    private val picker: MutableIntState,
    private val toSchool: Boolean,
    private val editable: Boolean,
    private val nowMs: Long,
    private val live: State<Map<String, LiveStatus>>,
    private val settingsError: State<String?>,
    private val loading: State<Boolean>,
    private val error: State<String?>,
    private val shown: List<TransitJourney>,
    private val lastOnTime: TransitJourney?,
    private val targetMs: Long?,
    private val moreLoading: State<Boolean>,
    private val slow: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // More exists when journeys remain beyond anchor plus the visible count, or when the
        // result gives a later departure time. For example, 12 journeys with anchor 4 and 6
        // visible give 12 > 10, so hasMore is true.
        val hasMore = journeys.size > visibleCount.intValue + anchor || matching?.nextWhenMs != null
        val onLoadMore = remember<() -> Unit>(
            visibleCount,
            journeys,
            anchor,
            matching,
            viewModel,
        ) {
            LoadMoreJourneysLambda(journeys, anchor, matching, viewModel, visibleCount)
        }
        val hasEarlier = firstShown > 0
        // Each call sets earlierCount so the list reaches one journey before firstShown, never
        // going below index 0. For example, anchor 5 and firstShown 3 give next 2 and earlierCount
        // 3. When firstShown is 0 this is never offered, because hasEarlier is false.
        val onLoadEarlier = remember<() -> Unit>(earlierCount, anchor, firstShown) {
            {
                val next =
                    (firstShown - 1).coerceAtLeast(0)
                earlierCount.intValue = anchor - next
            }
        }
        val earlierState = rememberUpdatedState(
            if (hasEarlier) onLoadEarlier else null
        )
        // Loading more is offered only when more exists and neither the main load nor the
        // load-more request is running, so a pull during loading does nothing.
        val moreState = rememberUpdatedState(
            if (hasMore && !loading.value && !moreLoading.value) {
                onLoadMore
            } else {
                null
            }
        )
        val density = LocalDensity.current
        val listState = rememberLazyListState()
        // Both gestures share one pull distance of 56 dp, which is 112 px at density 2.
        val thresholdPx = with(density) { 56.dp.toPx() }
        // The gesture handlers read the latest callbacks through the updated states.
        val onPullUp = remember<() -> Unit>(moreState) {
            {
                // The pointerInput blocks restart only when listState or thresholdPx change, so
                // they keep the lambdas from the first composition. Reading moreState when called
                // still picks up the current callback, or null.
                moreState.value?.invoke()
            }
        }
        val onPullDown = remember<() -> Unit>(earlierState) {
            {
                earlierState.value?.invoke()
            }
        }
        // Two pointer handlers, one for each list edge, sit on the same modifier chain. Each is
        // keyed only on the list state and the threshold, not on the callbacks.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .pointerInput(
                    listState,
                    thresholdPx,
                ) {
                    pullUpAtEnd(
                        listState,
                        thresholdPx,
                        onPullUp,
                    )
                }
                .pointerInput(listState, thresholdPx) {
                    pullDownAtStart(
                        listState,
                        thresholdPx,
                        onPullDown,
                    )
                },
            state = listState,
            contentPadding = PaddingValues(
                start = 16.dp,
                end = 16.dp,
                bottom = 16.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            content = remember(
                commute,
                saving,
                viewModel,
                state,
                picker,
                toSchool,
                editable,
                matching,
                nowMs,
                live,
                settingsError,
                loading,
                error,
                journeys,
                hasEarlier,
                onLoadEarlier,
                shown,
                lastOnTime,
                targetMs,
                hasMore,
                moreLoading,
                onLoadMore,
            ) {
                // The content lambda is remembered against the inputs it reads, so the list items
                // are rebuilt only when one of those keys changes.
                TransitLazyContent(
                    result = matching,
                    earlierJourneys = shown,
                    hasEarlier = hasEarlier,
                    journeys = shown,
                    hasMore = hasMore,
                    viewModel = viewModel,
                    commute = commute,
                    picker = picker,
                    toSchool = toSchool,
                    editable = editable,
                    settingsState = state,
                    nowMs = nowMs,
                    liveStatuses = live,
                    saving = saving,
                    settingsError = settingsError,
                    loading = loading,
                    loadingFlag = slow,
                    messageState = error,
                    onShowEarlier = onLoadEarlier,
                    lastOnTime = lastOnTime,
                    targetMs = targetMs,
                    onLoadMore = onLoadMore,
                    moreState = moreLoading,
                )
            },
        )
    }
}
