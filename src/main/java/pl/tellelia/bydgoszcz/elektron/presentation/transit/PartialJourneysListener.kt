package pl.tellelia.bydgoszcz.elektron.presentation.transit

import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository

/** Receives the journeys found so far while a search still waits for some platforms. */
fun interface PartialJourneysListener {
    suspend fun onPartial(result: TransitJourneyRepository.Result)
}
