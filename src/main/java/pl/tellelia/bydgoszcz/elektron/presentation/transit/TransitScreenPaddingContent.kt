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
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney

internal class TransitScreenPaddingContent(
    private val journeys: List<TransitJourney>,
    private val anchor: Int,
    private val matching: TransitJourneyRepository.Result?,
    private val visibleCount: MutableIntState,
    private val viewModel: TransitViewModel,
    private val firstShown: Int,
    private val earlierCount: MutableIntState,
    private val commute: MutableState<Pair<TransitStop?, TransitStop?>?>,
    private val saving: MutableState<Boolean>,
    private val state: MutableState<ConnectionState>,
    private val picker: MutableIntState,
    private val toSchool: Boolean,
    private val editable: Boolean,
    private val nowMs: Long,
    private val live: MutableState<LiveJourney?>,
    private val settingsError: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val shown: List<TransitJourney>,
    private val lastOnTime: TransitJourney?,
    private val targetMs: Long?,
    private val moreLoading: MutableState<Boolean>,
    private val slow: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // More exists either when loaded journeys extend past the visible window (anchor plus
        // visibleCount) or when the repository reports a later departure time to fetch.
        val hasMore = journeys.size > visibleCount.intValue + anchor || matching?.nextWhenMs != null
        val onLoadMore = remember<() -> Unit>(
            visibleCount,
            journeys,
            anchor,
            matching,
            viewModel,
        ) {
            {
                viewModel.loadMoreTransitResults(
                    visibleCount,
                    journeys.size,
                    anchor,
                    matching?.nextWhenMs,
                )
            }
        }
        val hasEarlier = firstShown > 0
        val onLoadEarlier = remember<() -> Unit>(earlierCount, anchor, firstShown) {
            {
                // Steps back one journey before the first shown, never below zero; with firstShown
                // 3 and anchor 5, next is 2 and earlierCount becomes 3.
                val next =
                    (firstShown - 1).coerceAtLeast(0)
                // earlierCount counts journeys shown before the anchor, so it is measured back
                // from anchor rather than stored as an index.
                earlierCount.intValue = anchor - next
            }
        }
        val earlierState = rememberUpdatedState(
            if (hasEarlier) onLoadEarlier else null
        )
        // Null while any load is running, so a pull gesture during a fetch does nothing instead of
        // starting a second request.
        val moreState = rememberUpdatedState(
            if (hasMore && !loading.value && !moreLoading.value) {
                onLoadMore
            } else {
                null
            }
        )
        val density = LocalDensity.current
        val listState = rememberLazyListState()
        // A drag must travel 56dp, converted to pixels for the current density, before a pull
        // counts.
        val thresholdPx = with(density) { 56.dp.toPx() }
        // The gesture handlers read the latest callbacks through the updated states.
        val onPullUp = remember<() -> Unit>(moreState) {
            {
                moreState.value?.invoke()
            }
        }
        val onPullDown = remember<() -> Unit>(earlierState) {
            {
                earlierState.value?.invoke()
            }
        }
        // Both gesture detectors watch the same list state; one triggers at the bottom edge, the
        // other at the top.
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
                transitListContent(
                    commute = commute,
                    saving = saving,
                    viewModel = viewModel,
                    state = state,
                    picker = picker,
                    toSchool = toSchool,
                    editable = editable,
                    matching = matching,
                    nowMs = nowMs,
                    live = live,
                    settingsError = settingsError,
                    transitLoading = loading,
                    transitError = error,
                    journeys = journeys,
                    hasEarlier = hasEarlier,
                    onLoadEarlier = onLoadEarlier,
                    shown = shown,
                    lastOnTime = lastOnTime,
                    targetMs = targetMs,
                    hasMore = hasMore,
                    moreLoading = moreLoading,
                    onLoadMore = onLoadMore,
                    slow = slow,
                )
            },
        )
    }
}
