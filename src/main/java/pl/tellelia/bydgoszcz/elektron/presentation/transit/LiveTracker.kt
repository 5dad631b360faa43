package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlin.math.abs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitLiveRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.LiveStatus
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/**
 * Live status of the next journeys shown, by journey key, from the departure board of each one's
 * first ride (its platform and line). A departure counts when the board lists it live, with a delay,
 * within a minute of the timetable time.
 */
internal class LiveTracker {
    private val statuses = MutableStateFlow<Map<String, LiveStatus>>(emptyMap())
    val live: StateFlow<Map<String, LiveStatus>> = statuses.asStateFlow()

    fun clear() {
        statuses.value = emptyMap()
    }

    /** The boards the next journeys of [result] board at, as (platform, line). */
    fun boards(result: TransitJourneyRepository.Result?): List<Pair<String, String>> =
        tracked(result).map { it.rides.first().let { ride -> ride.fromId to ride.line } }.distinct()

    suspend fun refresh(repository: TransitLiveRepository, result: TransitJourneyRepository.Result?) {
        val journeys = tracked(result)
        val boards = fetchAllBoards(repository, boards(result)).toMap()
        // Journeys no longer tracked lose their status; a board that failed keeps the last one.
        val next = statuses.value.filterKeys { key -> journeys.any { it.key == key } }.toMutableMap()
        for (journey in journeys) {
            val ride = journey.rides.first()
            val board = boards[ride.fromId to ride.line] ?: continue
            val departure = board
                .filter { it.line == ride.line && abs(it.atMs - ride.departureMs) <= 60_000L }
                .minByOrNull { abs(it.atMs - ride.departureMs) }
            val delay = departure?.delayMinutes
            if (departure != null && departure.isLive && delay != null) {
                next[journey.key] = LiveStatus(expectedMs = departure.atMs + delay * 60_000L, delayMinutes = delay)
            } else {
                next.remove(journey.key)
            }
        }
        statuses.value = next
    }

    /** Journeys not gone more than ten minutes ago, the first [TRACKED] of them. */
    private fun tracked(result: TransitJourneyRepository.Result?): List<TransitJourney> {
        val since = AppClock.millis() - 10 * 60_000L
        return result?.journeys.orEmpty().filter { it.departureMs > since }.take(TRACKED)
    }

    private companion object {
        const val TRACKED = 8
    }
}
