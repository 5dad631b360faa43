/*
 * Renders one journey row. It wraps a JourneyCard in a Box whose animateItem modifier animates the
 * row when it moves, appears or leaves, chooses the badge text, and looks up this journey's live
 * status in the shared map by its key.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import pl.tellelia.bydgoszcz.elektron.domain.model.LiveStatus
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney

@Composable
internal fun LazyItemScope.JourneyItemContent(
    index: Int,
    journey: TransitJourney,
    lastOnTime: TransitJourney?,
    nowMs: Long,
    targetMs: Long?,
    liveStatuses: State<Map<String, LiveStatus>>,
) {
    val xJourney = journey
    val xLastOnTime = lastOnTime
    val xNowMs = nowMs
    val xTargetMs = targetMs
    val xLiveStatuses = liveStatuses
    Box(Modifier.animateItem()) {
        // The badge test compares by reference, so lastOnTime must be the same instance held in
        // the list; an equal copy gets an empty label.
        JourneyCard(
            journey = xJourney,
            nowMs = xNowMs,
            // The first journey in the list never gets the "last one you can catch" badge.
            label = if (xJourney === xLastOnTime && index > 0) "Ostatni, którym zdążysz" else "",
            live = xLiveStatuses.value[xJourney.key],
            targetMs = xTargetMs,
        )
    }
}
