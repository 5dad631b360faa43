/*
 * Click action that shows three more journeys past the anchor and fetches more when the list runs
 * short.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.MutableIntState
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney

class LoadMoreJourneysLambda(
    private val list: List<TransitJourney>,
    private val anchor: Int,
    private val result: TransitJourneyRepository.Result?,
    private val model: TransitViewModel,
    private val state: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // First caps the count at the number of journeys that actually exist past the anchor, then
        // adds three: 10 journeys, anchor 4 and count 8 give 6 + 3 = 9.
        state.intValue = minOf(state.intValue, list.size - anchor) + 3
        // Here 4 + 9 = 13 > 10, so it fetches, but only when nextWhenMs is known.
        if (list.size < anchor + state.intValue && result?.nextWhenMs != null) {
            model.loadJourneys(more = true, count = anchor + state.intValue)
        }
    }
}
