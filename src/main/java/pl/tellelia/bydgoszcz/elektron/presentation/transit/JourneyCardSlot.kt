/*
 * Wraps one JourneyCard call in an object; invoking it as a composable passes the journey, time,
 * label, click handler, live status and nullable delay in constructor order.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.domain.model.LiveStatus
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney

private class JourneyCardSlot(
    private val journey: TransitJourney,
    private val timeMillis: Long,
    private val label: String,
    private val onClick: () -> Unit,
    private val status: LiveStatus,
    private val delayMillis: Long?,
) {
    @Composable
    @Suppress("UNUSED")
    operator fun invoke() {
        JourneyCard(journey, timeMillis, label, onClick, status, delayMillis)
    }
}
