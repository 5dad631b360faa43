package pl.tellelia.bydgoszcz.elektron.data.repository

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import okhttp3.OkHttpClient
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolTransit
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourneys
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.transit.PartialJourneysListener

/**
 * Trasy przejazdowe wraz z pieszym czasem dojścia ze szkoły z [TransitWalkingRepository].
 *
 * - Ostatni kompletny wynik buforowany jako JSON → `cacheDir/transit_last_result.json`.
 */
class TransitJourneyRepository(
    internal val client: OkHttpClient,
    internal val catalog: TransitStopCatalog,
    internal val walking: TransitWalkingRepository,
    context: Context,
) {
    @Serializable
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

    internal data class Knowledge(
        val useful: HashSet<String>,
        val queried: Set<String>,
        val at: Long,
    )

    /** Journeys pobrane dla jednego peronu, z cursorem. */
    internal data class Batch(
        val platform: String,
        val journeys: List<TransitJourney>,
        val cursor: Long?,
        val failed: Boolean,
    )

    private val cacheFile: File? = File(context.cacheDir, "transit_last_result.json")
    // Knowledge TTL 60 min.
    internal val knowledge = LinkedHashMap<Triple<String, String?, Boolean>, Knowledge>()
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour.
     */
    internal val knowledgeTtlMs: Long = 60L * 60L * 1000L

    internal val cacheLock: Mutex = Mutex()

    /**
     * Journeys home: from the school's platforms (or [origin]'s) to [destination], one page from
     * [whenMs] on (null: from now), each platform continuing from its own cursor in [platformCursors].
     */
    suspend fun find(
        destination: TransitDestination,
        origin: TransitDestination?,
        allowTransfers: Boolean,
        whenMs: Long? = null,
        platformCursors: Map<String, Long>? = null,
        onPartialJourneys: PartialJourneysListener? = null,
    ): Result = JourneyFinder(
        this, destination, origin, allowTransfers, whenMs, platformCursors,
        onPartialJourneys ?: PartialJourneysListener { },
    ).find().copy(searchFromMs = whenMs)

    /**
     * Journeys to school: from [destination] (the user's stop) to [origin] or, without one, to every
     * platform within a kilometre of the school, searched from [whenMs] or else [searchFromMs]. The
     * arrival at school adds the walk from the platform the journey ends at.
     */
    suspend fun findToSchool(
        whenMs: Long?,
        searchFromMs: Long,
        destination: TransitDestination,
        origin: TransitDestination?,
        allowTransfers: Boolean,
    ): Result {
        val platforms = catalog.load(false).platforms
        val school = origin ?: TransitDestination(
            key = "school",
            name = "Szkoła",
            latitude = SchoolTransit.LATITUDE,
            longitude = SchoolTransit.LONGITUDE,
            stopIds = platforms.filter { SchoolTransit.distance(it.latitude, it.longitude) <= 1000.0 }
                .flatMap { it.stopIds },
        )
        val found = JourneyFinder(this, school, destination, allowTransfers, whenMs ?: searchFromMs, null) { }.find()
        val byId = platforms.associateBy { it.stopIds.single() }
        val walks = found.journeys.map { it.rides.last().toId }.distinct()
            .associateWith { id -> targetWalkAsync(byId[id]) }
        val journeys = found.journeys.map { j ->
            j.copy(
                schoolArrivalMs = j.arrivalMs + (walks[j.rides.last().toId] ?: 0) * 60_000L,
                walkPending = false,
            )
        }
        return found.copy(
            destinationKey = destination.key,
            originKey = origin?.key,
            journeys = TransitJourneys.rankToSchool(journeys, AppClock.millis(), allowTransfers),
            boardingStops = emptyList(),
            direction = TransitDirection.TO_SCHOOL,
            searchFromMs = searchFromMs,
        )
    }

    /** The last complete result, if it is under 12 hours old and still has a journey after [nowMs]. */
    suspend fun loadLast(nowMs: Long): Result? {
        val file = cacheFile ?: return null
        return withContext(Dispatchers.IO) { loadLastFrom(file, nowMs) }
    }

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
    internal suspend fun enrichWalking(result: Result): Result = withContext(Dispatchers.IO) {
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
