/*
 * Writes a journey result to a file as JSON through AtomicFile, under the same cache lock as the
 * load path, so a load never reads a half-written file; a failure is logged and returned, not
 * thrown.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import android.util.AtomicFile
import android.util.Log
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File

internal suspend fun TransitJourneyRepository.saveLast(file: File, result: TransitJourneyRepository.Result): Result<Unit> = cacheLock.withLock {
    runCatching {
        writeLast(file, result)
    }.onFailure {
        Log.w("TransitJourneys", "Nie udało się zapisać ostatnich połączeń", it)
    }
}

private fun writeLast(file: File, result: TransitJourneyRepository.Result) {
    val atomic = AtomicFile(file)
    val stream = atomic.startWrite()
    try {
        stream.write(Json.encodeToString(result).toByteArray())
        atomic.finishWrite(stream)
    } catch (e: Exception) {
        // Drops the partial output so the previous file stays in place.
        atomic.failWrite(stream)
        throw e
    }
}
