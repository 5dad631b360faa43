/*
 * Adds walking times and distances to the shown journeys by having the journey repository enrich a
 * result, then merging its walk fields into the current journeys, matched by the stop where each
 * journey's first ride starts. The merge runs only while both the enriched result and the shown
 * one match the current preferences. On failure, pending walk flags are cleared only if the shown
 * result is still the one passed in. Afterwards this run drops walkingJob if it is still that job,
 * and the loading starts again while the shown result matches and still has pending walks.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney
import java.util.concurrent.CancellationException

internal suspend fun TransitViewModel.loadWalkingWork(result: TransitJourneyRepository.Result) {
    try {
        // Cancellation is rethrown; any other failure is turned into a failed Result.
        val enriched =
            try {
                Result.success(journeyRepository.enrichWalking(result))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }
        enriched.onSuccess { walkingResult ->
            val currentResult = journeys.value ?: return@onSuccess
            if (!matches(walkingResult, settings.value.preferences) ||
                !matches(currentResult, settings.value.preferences)
            ) {
                return@onSuccess
            }

            // Keyed by the first ride's start stop; if two enriched journeys share that stop,
            // associateBy keeps the last one.
            val walkingByFirstStop =
                walkingResult.journeys.associateBy { journey ->
                    journey.rides.first().fromId
                }

            journeys.value =
                currentResult.copy(
                    journeys =
                        currentResult.journeys.map { journey ->
                            val walking =
                                walkingByFirstStop[journey.rides.first().fromId]
                            // Journeys whose walk is no longer pending keep their fields, so a
                            // later enrichment cannot overwrite walk data already merged.
                            if (journey.walkPending && walking != null) {
                                journey.copy(
                                    walkMinutes = walking.walkMinutes,
                                    walkDistanceMeters = walking.walkDistanceMeters,
                                    walkKnown = walking.walkKnown,
                                    walkPending = false,
                                )
                            } else {
                                journey
                            }
                        },
                )
        }.onFailure {
            if (journeys.value === result) {
                journeys.value =
                    result.copy(
                        journeys =
                            result.journeys.map { journey ->
                                journey.copy(
                                    walkPending = false,
                                )
                            }
                    )
            }
        }
    } finally {
        if (walkingJob === currentCoroutineContext()[Job]) {
            walkingJob = null
        }
    }
    // This follows the finally block, so walkingJob has already been released for this run before
    // loadWalking is called again.
    journeys.value?.takeIf { currentResult ->
        matches(currentResult, settings.value.preferences) &&
            currentResult.journeys.any(TransitJourney::walkPending)
    }?.let(::loadWalking)
}
