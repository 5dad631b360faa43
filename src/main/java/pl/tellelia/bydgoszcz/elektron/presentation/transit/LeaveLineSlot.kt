/*
 * Wraps one LeaveLine call in an object; invoking it as a composable passes the journey and both
 * millisecond bounds.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney

private class LeaveLineSlot(
    private val journey: TransitJourney,
    private val startMillis: Long,
    private val endMillis: Long,
) {
    @Composable
    @Suppress("UNUSED")
    operator fun invoke() {
        LeaveLine(journey, startMillis, endMillis)
    }
}
