/*
 * Loads the last saved journey result from a file under the repository's cache lock. It keeps the
 * result only if the file is at most 1,000,000 bytes, decodes, was fetched within the last 12
 * hours and still has a future departure. For a result going from school, it then seeds the
 * repository's shared knowledge map with the boarding stops' ids, under the map's own monitor.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import android.util.AtomicFile
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import java.io.File

internal suspend fun TransitJourneyRepository.loadLastFrom(file: File, nowMs: Long): TransitJourneyRepository.Result? =
    cacheLock.withLock {
        readLastJourneys(file, nowMs)
    }?.also { result ->
        if (result.direction == TransitDirection.FROM_SCHOOL) {
            synchronized(knowledge) {
                // putIfAbsent keeps any knowledge already stored for the same destination, origin
                // and transfer key.
                knowledge.putIfAbsent(
                    Triple(result.destinationKey, result.originKey, result.allowTransfers),
                    TransitJourneyRepository.Knowledge(
                        useful = result.boardingStops.flatMapTo(hashSetOf()) { it.stopIds },
                        queried = emptySet(),
                        at = nowMs,
                    ),
                )
            }
        }
    }

/**
 * A missing file gives null, and so does any read, size or decode failure.
 */
private fun readLastJourneys(file: File, nowMs: Long): TransitJourneyRepository.Result? = runCatching {
    if (!file.exists()) return@runCatching null
    val text = AtomicFile(file).openRead().use { input ->
        input.readBytes().also { require(it.size <= 1_000_000) }.toString(Charsets.UTF_8)
    }
    Json.decodeFromString<TransitJourneyRepository.Result>(text)
}.getOrNull()?.takeIf { result ->
    // Cached journeys are reused only within 12 hours of fetching.
    nowMs - result.fetchedAt in 0..43_200_000L
}?.let { result ->
    result.copy(journeys = result.journeys.filter { it.departureMs > nowMs })
}?.takeIf { it.journeys.isNotEmpty() }
