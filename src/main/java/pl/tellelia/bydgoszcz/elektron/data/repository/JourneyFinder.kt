/*
 * Finds journeys to a destination by posting one planner request per starting platform, running
 * them in parallel with at most three in flight, and turning the answers into a ranked result with
 * walking data. Each answer is appended to a shared list guarded by a mutex, and a partial result
 * rebuilt from that list is pushed to the listener at once. After all requests finish, find
 * assembles the complete result. When the search was neither a continuation nor partly failed, it
 * records which platforms gave journeys, under a lock on the repository's knowledge map, so later
 * searches with the same key ask those platforms first.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

import java.io.IOException

import pl.tellelia.bydgoszcz.elektron.data.remote.http.readCancellable
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolTransit
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourneys
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitRide
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.transit.PartialJourneysListener

/**
 * One search: asks every starting platform in parallel, assembles the table from
 * the batches and, for whole answers, records which platforms returned journeys
 * as [TransitJourneyRepository.Knowledge].
 */
internal class JourneyFinder(
    private val repository: TransitJourneyRepository,
    private val destination: TransitDestination,
    private val origin: TransitDestination?,
    private val allowTransfers: Boolean,
    private val afterMs: Long?,
    private val platformCursors: Map<String, Long>?,
    private val onPartial: PartialJourneysListener,
) {
    /**
     * Order of work: read recent knowledge, build and order the platform list, fetch every batch,
     * reject a total outage, assemble the final result and then possibly store new knowledge.
     */
    suspend fun find(): TransitJourneyRepository.Result {
        val now = AppClock.millis()
        // The false argument passed to the catalog load is kept exactly as it is.
        val catalog = repository.catalog.load(false)
        // single() throws when a platform has other than one stop id; if two platforms share a
        // stop id, the later one wins the map entry.
        val platformMap = catalog.platforms.associateBy { platform -> platform.stopIds.single() }
        // Knowledge is kept per destination, origin and transfer setting, so a search with
        // transfers never reorders one without them.
        val knowledgeKey = Triple(destination.key, origin?.key, allowTransfers)
        // A learned answer older than its TTL is forgotten; a fresher one reorders.
        val knowledge = synchronized(repository.knowledge) { repository.knowledge[knowledgeKey] }
            ?.takeIf { now - (it.at) in 0L until repository.knowledgeTtlMs }
        // Without an origin: every platform within a kilometre of the school, nearest
        // first. Platforms that returned journeys before are asked first.
        val platformStopIds = (
            origin?.stopIds
                ?: platformMap.values
                    .filter { SchoolTransit.distance(it.latitude, it.longitude) <= 1000.0 }
                    .sortedBy { SchoolTransit.distance(it.latitude, it.longitude) }
                    .map { platform -> platform.stopIds.single() }
        )
            .let { stopIds ->
                if (knowledge == null) stopIds else stopIds.sortedWith(
                    compareBy<String> { id -> id !in knowledge.useful }.thenBy { id -> id in knowledge.queried },
                )
            }
            .map { id -> id.toLongOrNull() ?: id }
        // Numeric ids become Long so the planner receives JSON numbers; other ids stay strings.
        val sources = platformStopIds.map { id -> JSONObject().put("stopId", id) }

        // Mutated only inside publishMutex, from the concurrent fetches.
        val publishLocked = mutableListOf<TransitJourneyRepository.Batch>()
        val publishMutex = Mutex()
        val batches = coroutineScope {
            // One semaphore for the whole search, shared by every fetch, caps parallel planner
            // calls at three.
            val darwinPermits = Semaphore(3)
            // For a continuation with cursors, only platforms that still have a cursor are asked;
            // e.g. cursors {"12": 9000} leaves only stop 12, because a platform whose answer had
            // no next time has no entry.
            sources
                .filter { afterMs == null || platformCursors == null || platformCursors.containsKey(it.optString("stopId")) }
                .map { source ->
                    async {
                        // Awaiting in list order keeps batches in the platform order chosen above,
                        // whatever order they finish in.
                        fetchBatch(
                            source = source,
                            knowledge = knowledge,
                            darwinPermits = darwinPermits,
                            onPartial = onPartial,
                            publishMutex = publishMutex,
                            afterMs = afterMs,
                            cursors = platformCursors,
                            now = now,
                            destination = destination,
                            allowTransfers = allowTransfers,
                            repository = repository,
                            platformMap = platformMap,
                            origin = origin,
                            publishLocked = publishLocked,
                        )
                    }
                }
                .map { deferred -> deferred.await() }
        }
        // An outage on every platform must not pass for "no trains late enough".
        if (batches.isNotEmpty() && batches.all { batch -> batch.failed }) {
            // An empty batch list, e.g. no platform within a kilometre, does not throw and yields
            // an empty result.
            throw IOException("Nie udało się sprawdzić żadnego stanowiska")
        }

        // Uses the default complete = true, unlike the partial snapshots published from
        // fetchBatch.
        val result = assemble(
            repository = repository,
            destination = destination,
            origin = origin,
            allowTransfers = allowTransfers,
            platformMap = platformMap,
            batches = batches,
        )
        // Only whole answers teach: a chunk only sees a slice of the day, a partial
        // sweep a slice of the platforms, and either would write down "no trains"
        // that are not actually true.
        if (afterMs == null && !result.partialFailure) {
            // The same lock as the read above, since other searches may touch the map
            // concurrently.
            synchronized(repository.knowledge) {
                repository.knowledge[knowledgeKey] = TransitJourneyRepository.Knowledge(
                    useful = batches.filter { batch -> batch.journeys.isNotEmpty() }
                        .mapTo(hashSetOf()) { batch -> batch.platform },
                    // The sources, not the answers: an exhausted platform is exactly
                    // the one that never returns a journey.
                    queried = batches.mapTo(hashSetOf()) { batch -> batch.platform },
                    at = now,
                )
            }
        }
        return result
    }

    /**
     * Asks the planner for one platform's journeys; at most three such calls run at once. A failed
     * call gives a failed batch, not an exception. Each answer is added to [publishLocked] and the
     * journeys found so far go to [onPartial] as an incomplete result.
     */
    private suspend fun fetchBatch(
        source: JSONObject,
        knowledge: TransitJourneyRepository.Knowledge?,
        darwinPermits: Semaphore,
        onPartial: PartialJourneysListener,
        publishMutex: Mutex,
        afterMs: Long?,
        cursors: Map<String, Long>?,
        now: Long,
        destination: TransitDestination,
        allowTransfers: Boolean,
        repository: TransitJourneyRepository,
        platformMap: Map<String, TransitDestination>,
        origin: TransitDestination?,
        publishLocked: MutableList<TransitJourneyRepository.Batch>,
    ): TransitJourneyRepository.Batch {
        // optString gives the id's text for both Long and String ids, so it matches the String
        // keys of the cursor map.
        val platform = source.optString("stopId")
        // A platform goes on from its own cursor; without one the search starts at its own time.
        val body = JSONObject()
            .put("from", JSONArray().put(source))
            .put("to", JSONArray(destination.stopIds.map { id -> JSONObject().put("stopId", id.toLongOrNull() ?: id) }))
            .put("afterMs", cursors?.get(platform) ?: afterMs ?: now)
            .put("transfers", allowTransfers)
        // Every platform posts to the same endpoint; only the body differs.
        val request = Request.Builder().url(PLANNER_URL)
            .header("Accept", "application/json")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        val batch = try {
            // The permit covers the call and reading its answer; parsing journeys happens after
            // the permit is released.
            val answer = darwinPermits.withPermit {
                repository.client.newCall(request).readCancellable(::readJourneysJson)
            }
            // isNull is also true when nextAfterMs is absent, so such a platform gets no cursor
            // and is left out of a later continuation.
            TransitJourneyRepository.Batch(
                platform = platform,
                journeys = parseJourneys(answer.getJSONArray("journeys")),
                cursor = if (answer.isNull("nextAfterMs")) null else answer.getLong("nextAfterMs"),
                failed = false,
            )
        } catch (e: CancellationException) {
            // Cancellation must propagate so the coroutineScope in find can stop; catching it
            // would turn it into a failed batch.
            throw e
        } catch (e: Exception) {
            // Any other failure, including an answer without a journeys array, becomes an empty
            // failed batch, so one platform cannot abort the search.
            TransitJourneyRepository.Batch(platform, emptyList(), null, failed = true)
        }
        // Appending and publishing under one lock keeps each snapshot consistent with the list;
        // the listener runs while the lock is held, so a slow listener delays the other fetches'
        // publishing.
        publishMutex.withLock {
            publishLocked += batch
            // toList copies the list, because later batches keep appending to it.
            onPartial.onPartial(
                assemble(repository, destination, origin, allowTransfers, platformMap, publishLocked.toList(), complete = false),
            )
        }
        return batch
    }

    /** Journeys of one planner answer; a malformed journey is skipped. */
    private fun parseJourneys(array: JSONArray): List<TransitJourney> = buildList {
        // Journeys keep the planner's order; skipped ones leave no gap.
        for (index in 0 until array.length()) {
            // Any exception in one journey, a missing field or an empty rides array, drops only
            // that journey.
            runCatching {
                val rides = array.getJSONObject(index).getJSONArray("rides").let { list ->
                    (0 until list.length()).map { i ->
                        val ride = list.getJSONObject(i)
                        TransitRide(
                            line = ride.getString("line"),
                            fromId = ride.getString("fromId"),
                            fromName = ride.getString("fromName"),
                            toId = ride.getString("toId"),
                            toName = ride.getString("toName"),
                            departureMs = ride.getLong("departureMs"),
                            arrivalMs = ride.getLong("arrivalMs"),
                        )
                    }
                }
                add(
                    TransitJourney(
                        key = rides.joinToString("|") { "${it.line}@${it.fromId}@${it.departureMs}" },
                        rides = rides.also { require(it.isNotEmpty()) },
                        departureMs = rides.first().departureMs,
                        arrivalMs = rides.last().arrivalMs,
                        transfers = rides.size - 1,
                        walkPending = true,
                    ),
                )
            }
        }
    }

    /**
     * Called for every partial snapshot and once for the final result, so it must work on any
     * subset of batches.
     */
    private suspend fun assemble(
        repository: TransitJourneyRepository,
        destination: TransitDestination,
        origin: TransitDestination?,
        allowTransfers: Boolean,
        platformMap: Map<String, TransitDestination>,
        batches: List<TransitJourneyRepository.Batch>,
        // Stored in the result as complete.
        complete: Boolean = true,
    ): TransitJourneyRepository.Result {
        // Journeys are concatenated in batch order; nothing here removes duplicates across
        // platforms.
        val journeys = batches.flatMap { batch -> batch.journeys }
        // Only batches with a next time appear, keyed by platform id.
        val cursors = batches
            .mapNotNull { batch -> batch.cursor?.let { batch.platform to it } }
            .toMap()
        // Journeys whose first stop is not a known platform add no set-off point; distinctBy keeps
        // one entry per key.
        val setOffPoints = journeys
            .mapNotNull { journey -> platformMap[journey.rides.first().fromId] }
            .distinctBy { point -> point.key }
        // The returned walks are looked up by the first ride's stop id.
        val schoolWalks = repository.walking.cachedFromSchool(setOffPoints)
        val extended = journeys.map { journey ->
            val walk = schoolWalks[journey.rides.first().fromId]
            if (walk != null) {
                // A known walk clears walkPending; otherwise walkPending keeps its parsed value of
                // true.
                journey.copy(
                    walkMinutes = walk.minutes,
                    walkDistanceMeters = walk.distanceMeters,
                    walkKnown = true,
                    walkPending = false,
                )
            } else {
                // No known walk from the school to this platform.
                journey.copy(walkKnown = false)
            }
        }
        // One timestamp serves both ranking and fetchedAt, so they agree.
        val generatedAt = AppClock.millis()
        // nextWhenMs is the earliest cursor, e.g. {a: 9000, b: 7000} gives 7000, and null when no
        // platform has one.
        return TransitJourneyRepository.Result(
            destinationKey = destination.key,
            journeys = TransitJourneys.rank(extended, generatedAt, origin, allowTransfers),
            fetchedAt = generatedAt,
            originKey = origin?.key,
            nextWhenMs = cursors.values.minOrNull(),
            allowTransfers = allowTransfers,
            boardingStops = setOffPoints,
            platformCursors = cursors,
            partialFailure = batches.any { batch -> batch.failed },
            complete = complete,
        )
    }

    private companion object {
        /**
         * Planner endpoint that every fetchBatch request is posted to.
         */
        const val PLANNER_URL = "https://api.busearch.pl/v1/cities/bydgoszcz/journeys"
    }
}
