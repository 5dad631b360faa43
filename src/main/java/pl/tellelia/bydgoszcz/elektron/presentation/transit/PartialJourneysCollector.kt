/*
 * Passes each partial journey result to PartialJourneysUpdate on Dispatchers.Main.immediate, so
 * journey state is checked and set on the main thread without a redispatch when already there.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository

internal class PartialJourneysCollector(
    private val model: TransitViewModel,
    private val thisJob: Job,
) {
    suspend operator fun invoke(current: TransitJourneyRepository.Result) {
        withContext(Dispatchers.Main.immediate) {
            PartialJourneysUpdate(model, thisJob, current).invoke()
        }
    }
}
