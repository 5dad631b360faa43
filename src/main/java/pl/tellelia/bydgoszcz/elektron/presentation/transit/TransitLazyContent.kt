/*
 * Builds the transit screen's lazy list as a function object that is applied to a LazyListScope.
 * Each call emits items in a fixed top-to-bottom order: the direction and route headers, the
 * optional status, error, saving, hint, loading, message, warning and not-found cards, the earlier
 * button, one keyed row per journey, and a show-more item. Plain values are fixed when the object
 * is constructed. State fields are read when invoke runs, or later inside the item blocks.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository.Result
import pl.tellelia.bydgoszcz.elektron.domain.model.LiveStatus
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.LoadingCard

internal class TransitLazyContent(
    private val result: Result?,
    private val earlierJourneys: List<TransitJourney>,
    private val hasEarlier: Boolean,
    private val journeys: List<TransitJourney>,
    private val hasMore: Boolean,
    private val viewModel: TransitViewModel,
    private val commute: State<TransitViewModel.Commute>,
    private val picker: MutableIntState,
    private val toSchool: Boolean,
    private val editable: Boolean,
    private val settingsState: State<TransitViewModel.Settings>,
    private val nowMs: Long,
    private val liveStatuses: State<Map<String, LiveStatus>>,
    private val saving: State<Boolean>,
    private val settingsError: State<String?>,
    private val loading: State<Boolean>,
    private val loadingFlag: MutableState<Boolean>,
    private val messageState: State<String?>,
    private val onShowEarlier: () -> Unit,
    private val lastOnTime: TransitJourney?,
    private val targetMs: Long?,
    private val onLoadMore: () -> Unit,
    private val moreState: State<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * The direction, route, checked, loading, earlier and more items carry fixed keys, which keep
     * their identity and scroll position across rebuilds; the other one-off items are keyed by
     * position.
     */
    override fun invoke(scope: LazyListScope) {
        val resultValue = result
        scope.item(key = "direction") { DirectionSection(commute, viewModel, editable) }
        scope.item(key = "route") { RouteStopsContent(viewModel, picker, toSchool, editable, settingsState) }
        val statuses = liveStatuses
        resultValue?.let {
            // StatusSection is emitted only when a result exists, and it receives that result.
            scope.item(key = "checked") {
                StatusSection(
                    nowMs,
                    it,
                    settingsState,
                    statuses,
                )
            }
        }
        if (settingsState.value.failed) {
            scope.item { InitialErrorCard() }
        }
        val latestSettings = settingsState
        if (saving.value) {
            scope.item {
                LoadingCard("Zapisuję przystanek…")
            }
        }
        settingsError.value?.let { message ->
            scope.item { SettingsErrorText(message) }
        }
        // The hint needs both a missing destination and settings that did not fail, so it never
        // shows together with InitialErrorCard.
        if (
            latestSettings.value.preferences.destination == null &&
            !latestSettings.value.failed
        ) {
            scope.item { SettingsHintCard() }
        }
        if (loading.value) {
            scope.item(
                key = "loading",
            ) {
                LoadingIndicator(loadingFlag)
            }
        }
        // The block uses the value checked here, so a message cleared before the list is rebuilt
        // still composes.
        messageState.value?.let {
            scope.item {
                SubpageMessage(
                    it,
                    resultValue,
                    viewModel,
                )
            }
        }
        // A null result compares as not true, so the warning shows only for a result that reports
        // a partial failure.
        if (resultValue?.partialFailure == true) {
            scope.item { PartialWarningCard() }
        }
        // The not-found note only shows for a settled result: not loading, no message, and no
        // journey to show.
        if (!loading.value && messageState.value == null && resultValue != null && earlierJourneys.isEmpty()) {
            scope.item {
                InitialReveal(toSchool)
            }
        }
        if (hasEarlier) {
            scope.item(key = "earlier") {
                EarlierButton(
                    onShowEarlier,
                )
            }
        }
        // Rows are keyed by trip.key, and a lazy list rejects a key that is used twice. These keys
        // must therefore be unique and must not equal the fixed keys of the other items. The same
        // key selects each row's live status.
        scope.itemsIndexed(
            items = journeys,
            key = { _, trip -> trip.key },
        ) { index, journey ->
            JourneyItemContent(
                index = index,
                journey = journey,
                lastOnTime = lastOnTime,
                nowMs = nowMs,
                targetMs = targetMs,
                liveStatuses = statuses,
            )
        }
        if (hasMore) {
            // The show-more item also gets the loading state alongside its own moreState.
            scope.item(key = "more") { ShowMore(onLoadMore, loading, moreState) }
        }
    }
}
