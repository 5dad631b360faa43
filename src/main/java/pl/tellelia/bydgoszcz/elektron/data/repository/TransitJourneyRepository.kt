package pl.tellelia.bydgoszcz.elektron.data.repository

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/**
 * Trasy przejazdowe wraz z pieszym czasem dojścia ze szkoły z [TransitWalkingRepository].
 *
 * - Ostatni kompletny wynik buforowany jako JSON → `cacheDir/transit_last_result.json`.
 */
class TransitJourneyRepository(
    private val client: OkHttpClient,
    private val catalog: TransitStopCatalog,
    private val walking: TransitWalkingRepository,
    context: Context,
) {
    data class Result(
        val destinationKey: String,
        val journeys: List<TransitJourney>,
        val fetchedAt: Long,
        val originKey: String?,
        val nextWhenMs: Long?,
        val allowTransfers: Boolean,
        val boardingStops: List<TransitDestination> = emptyList(),
        val platformCursors: Map<String, Long>? = null,
        val partialFailure: Boolean = false,
        val complete: Boolean = true,
        val direction: TransitDirection = TransitDirection.FROM_SCHOOL,
        val searchFromMs: Long? = null,
    )

    private data class Knowledge(
        val useful: HashSet<String>,
        val queried: Set<String>,
        val at: Long,
    )

    /** Journeys pobrane dla jednego peronu, z cursorem. */
    private data class Batch(
        val platform: String,
        val journeys: List<TransitJourney>,
        val cursor: Long?,
        val failed: Boolean,
    )

    private val cacheFile: File? = File(context.cacheDir, "transit_last_result.json")
    // Knowledge TTL 60 min.
    private val knowledge = LinkedHashMap<String, Knowledge>()
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour.
     */
    private val knowledgeTtlMs: Long = 60L * 60L * 1000L

    private val cacheLock: Mutex = Mutex()

    suspend fun saveLast(result: Result) {
        // Without a cache file the save is skipped silently.
        val file = cacheFile ?: return
        // Only complete results are written, so the cache file never holds a partial search.
        if (!result.complete) return
        withContext(Dispatchers.IO) {
            saveLast(file, result)
        }
    }

    // Uzupełnia pieszy czas ze szkoły do przystanku wsiadania pierwszego kursu (klucz: `fromId`
    // pierwszego przejazdu). Dla przejazdów bez wyznaczonej ścieżki kafelek nie dostaje `walkMinutes`.
    private suspend fun enrichWalking(result: Result): Result = withContext(Dispatchers.IO) {
        // `now` is read once so every journey is filtered against the same instant.
        val now = AppClock.millis()
        // Only journeys still awaiting a walk time and not yet departed are looked up. Each such
        // journey must have at least one ride, as `first()` throws on an empty list.
        val remaining =
            result.journeys
                .filter { it.walkPending && it.departureMs > now }
                .map { it.rides.first().fromId }.toSet()
        // Narrows the walking request to boarding stops that serve one of those ids. An empty set
        // sends an empty list.
        val destinations = result.boardingStops.filter { d -> d.stopIds.any { it in remaining } }
        val times = walking.fromSchool(destinations)
        result.copy(
            journeys =
                result.journeys.map { j ->
                    if (!j.walkPending) return@map j
                    // Lookup is by boarding stop id, so a departed pending journey sharing a stop
                    // with a queried one still gets the time.
                    times[j.rides.first().fromId]?.let {
                        j.copy(
                            walkMinutes = it.minutes,
                            walkDistanceMeters = it.distanceMeters,
                            walkKnown = true,
                            walkPending = false,
                        )
                    }
                        ?: j.copy(walkKnown = false, walkPending = false)
                },
        )
    }
}
