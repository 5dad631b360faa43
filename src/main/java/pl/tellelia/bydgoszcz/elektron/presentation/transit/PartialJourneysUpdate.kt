/*
 * Decides whether a partial journey result may replace the view model's shown journeys, reading
 * the current settings and journeys synchronously.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlinx.coroutines.Job

import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/** Publikuje częściowe wyniki, chyba że aktualny pełny wynik ma jeszcze przyszłe odjazdy. */
internal class PartialJourneysUpdate(
    private val model: TransitViewModel,
    private val thisJob: Job,
    private val partial: TransitJourneyRepository.Result,
) {
    suspend operator fun invoke() {
        val preferences = model.settings.value.preferences
        val current = model.journeys.value
            ?.takeIf { model.matches(it, preferences) }
        // Only a complete result that still matches the settings and has a departure after now
        // blocks the partial one; an incomplete or non-matching result does not.
        val officialFuture = current?.complete == true &&
            current.journeys.any { it.departureMs > AppClock.millis() }
        // The job identity check drops updates from a collector whose job is no longer the view
        // model's current journey job.
        if (model.journeyJob === thisJob && !officialFuture && model.matches(partial, preferences)) {
            model.journeys.value = partial
        }
    }
}
