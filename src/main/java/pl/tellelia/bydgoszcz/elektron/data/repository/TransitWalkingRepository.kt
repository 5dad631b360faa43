/*
 * Gives walking time and distance from the school to destinations, keyed by first stop id and
 * stored with the position they were measured at. A map loaded once from the cache file holds
 * them. cachedFromSchool only reads that map, while fromSchool asks the router for unknown ones in
 * batches, adds the answers and rewrites the file. Both hold the mutex, so one call at a time
 * touches the map.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import android.content.Context
import android.util.AtomicFile
import java.io.File
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import pl.tellelia.bydgoszcz.elektron.data.remote.http.readCancellable
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolTransit
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination

/**
 * Walking minutes and metres from the school to stops, from the OSRM foot router's table service.
 * Answers are kept (by stop id and position) in `cacheDir/transit_walks.json`.
 */
class TransitWalkingRepository(
    context: Context,
    private val client: OkHttpClient,
) {
    data class Walk(val minutes: Int, val distanceMeters: Int)

    private val file = File(context.cacheDir, "transit_walks.json")
    private val lock = Mutex()
    /**
     * Null until cached() first runs; fromSchool then mutates this same map.
     */
    private var cache: MutableMap<String, Pair<String, Walk>>? = null

    /** Known walks only, keyed by each destination's first stop id; asks no server. */
    suspend fun cachedFromSchool(destinations: List<TransitDestination>): Map<String, Walk> = lock.withLock {
        withContext(Dispatchers.IO) {
            val known = cached()
            destinations.mapNotNull { d ->
                known[d.stopIds.first()]?.takeIf { it.first == d.position() }?.let { d.stopIds.first() to it.second }
            }.toMap()
        }
    }

    /** Walks to [destinations], asking the router for the ones not known yet; its failure throws. */
    suspend fun fromSchool(destinations: List<TransitDestination>): Map<String, Walk> = lock.withLock {
        withContext(Dispatchers.IO) {
            val known = cached()
            // Missing means absent or measured at another position; distinctBy keeps one request
            // point per first stop id.
            val missing = destinations.filter { d -> known[d.stopIds.first()]?.first != d.position() }
                .distinctBy { it.stopIds.first() }
            // Each request carries at most 90 destinations plus the school, so 200 missing make
            // requests of 90, 90 and 20. A failure throws before save, so answers from earlier
            // chunks stay in memory only.
            missing.chunked(MAX_POINTS).forEach { chunk ->
                val points = (listOf(SchoolTransit.LONGITUDE to SchoolTransit.LATITUDE) + chunk.map { it.longitude to it.latitude })
                    .joinToString(";") { (lon, lat) -> "$lon,$lat" }
                // Points are lon,lat pairs joined by semicolons with the school first; sources=0
                // asks for the school's row alone.
                val answer = client.newCall(
                    Request.Builder().url("$ROUTER/$points?sources=0&annotations=duration,distance").build(),
                ).readCancellable(::readWalkingJson)
                // Row 0 is the school's. Its column 0 is the school itself, so destination i sits
                // at column i + 1.
                val durations = answer.getJSONArray("durations").getJSONArray(0)
                val distances = answer.getJSONArray("distances").getJSONArray(0)
                chunk.forEachIndexed { i, d ->
                    // The router gives null for a point it cannot reach on foot.
                    if (durations.isNull(i + 1) || distances.isNull(i + 1)) return@forEachIndexed
                    // Seconds round up to whole minutes (61 s gives 2, 60 gives 1); metres are
                    // truncated.
                    known[d.stopIds.first()] = d.position() to Walk(
                        minutes = ceil(durations.getDouble(i + 1) / 60.0).toInt(),
                        distanceMeters = distances.getDouble(i + 1).toInt(),
                    )
                }
            }
            if (missing.isNotEmpty()) save(known)
            destinations.mapNotNull { d -> known[d.stopIds.first()]?.let { d.stopIds.first() to it.second } }.toMap()
        }
    }

    /**
     * Positions are compared as text, so any change to either coordinate invalidates the stored
     * walk.
     */
    private fun TransitDestination.position() = "$latitude,$longitude"

    /**
     * A missing or unreadable file yields an empty map, which is kept like any other, so the file
     * is read at most once per instance.
     */
    private fun cached(): MutableMap<String, Pair<String, Walk>> = cache ?: runCatching {
        val json = JSONObject(AtomicFile(file).readFully().toString(Charsets.UTF_8))
        json.keys().asSequence().associateWithTo(HashMap()) { id ->
            val item = json.getJSONObject(id)
            item.getString("at") to Walk(item.getInt("minutes"), item.getInt("meters"))
        }
    }.getOrElse { HashMap() }.also { cache = it }

    /**
     * AtomicFile keeps the old file until finishWrite; a failed write is rolled back and not
     * reported.
     */
    private fun save(known: Map<String, Pair<String, Walk>>) {
        val json = JSONObject()
        known.forEach { (id, walk) ->
            json.put(id, JSONObject().put("at", walk.first).put("minutes", walk.second.minutes).put("meters", walk.second.distanceMeters))
        }
        val atomic = AtomicFile(file)
        val stream = atomic.startWrite()
        runCatching {
            stream.write(json.toString().toByteArray())
            atomic.finishWrite(stream)
        }.onFailure { atomic.failWrite(stream) }
    }

    private companion object {
        const val ROUTER = "https://routing.openstreetmap.de/routed-foot/table/v1/driving"
        const val MAX_POINTS = 90
    }
}
