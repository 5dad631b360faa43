/*
 * Merges a new journey result with the previous one and ranks the combined list for display. It
 * picks either the school-bound ranking or the general one with the preferred origin, both against
 * the current time and the transfer setting.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourneys
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitPreferences
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

internal class PublishedJourneysRanking(
    private val toSchool: Boolean,
    private val previous: TransitJourneyRepository.Result,
    private val result: TransitJourneyRepository.Result,
    private val current: TransitPreferences,
    private val model: TransitViewModel,
) {
    operator fun invoke(): List<TransitJourney> {
        // New journeys come first, and the plus keeps any journey present in both results twice
        // before ranking.
        val candidates = result.journeys + previous.journeys
        return if (toSchool) {
            TransitJourneys.rankToSchool(candidates, AppClock.millis(), current.allowTransfers)
        } else {
            TransitJourneys.rank(
                journeys = candidates,
                nowMs = AppClock.millis(),
                preferredOrigin = current.preferredOrigin,
                allowTransfers = current.allowTransfers,
            )
        }
    }
}
