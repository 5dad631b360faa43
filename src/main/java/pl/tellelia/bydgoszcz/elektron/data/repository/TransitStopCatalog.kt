package pl.tellelia.bydgoszcz.elektron.data.repository

import android.content.Context
import android.util.AtomicFile
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import pl.tellelia.bydgoszcz.elektron.data.remote.http.readCancellable
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination

/**
 * The city's stops and platforms, from the planner's stop file with a local copy in `filesDir`.
 * The copy is used while it is under a week old; after that (or with `force`) the file is fetched
 * again, and when that fails the old copy serves, marked stale.
 */
class TransitStopCatalog(
    context: Context,
    private val client: OkHttpClient,
) {
    /**
     * stale is true when the lists come from a copy over a week old, or from the copy kept after a
     * failed fetch.
     */
    class Catalog(
        val stops: List<TransitDestination>,
        val platforms: List<TransitDestination>,
        val stale: Boolean,
    )

    private val file = File(context.filesDir, "transit_stops.json")
    /**
     * The lock serialises load, so two callers never fetch or write the file at once. memory is
     * only touched under it.
     */
    private val lock = Mutex()
    /**
     * The parse of the file, keyed by the file's lastModified, so an unchanged file is not parsed
     * again.
     */
    private var memory: Pair<Long, TransitStopParser.Parsed>? = null

    /**
     * [allowRemote] false reads the local copy only (stale when it is over a week old) and throws
     * when there is none.
     */
    suspend fun load(force: Boolean, allowRemote: Boolean = true): Catalog = lock.withLock {
        withContext(Dispatchers.IO) {
            val local = readLocal()
            // An age outside 0 until MAX_AGE_MS counts as not fresh. This includes a modification
            // time in the future.
            val fresh = local != null && System.currentTimeMillis() - local.first in 0 until MAX_AGE_MS
            // && binds tighter than ||. The copy is used when it is fresh and not forced, or
            // whenever remote is disallowed, even stale or forced.
            if (local != null && (fresh && !force || !allowRemote)) {
                return@withContext Catalog(local.second.stops, local.second.platforms, stale = !fresh)
            }
            try {
                val text = client.newCall(Request.Builder().url(URL).header("Accept", "application/json").build())
                    .readCancellable(::readStopsBody)
                val parsed = TransitStopParser.parse(text)
                // An empty platform list counts as a failure, so it never replaces a usable copy.
                if (parsed.platforms.isEmpty()) throw IOException("Pusty wykaz przystanków")
                writeLocal(text)
                // memory is keyed by the timestamp written just above, so the next readLocal
                // reuses this parse.
                memory = file.lastModified() to parsed
                Catalog(parsed.stops, parsed.platforms, stale = false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Without a local copy there is nothing to fall back on.
                local ?: throw e
                Catalog(local.second.stops, local.second.platforms, stale = true)
            }
        }
    }

    private fun readLocal(): Pair<Long, TransitStopParser.Parsed>? {
        if (!file.exists()) return null
        val saved = file.lastModified()
        // The parse is reused only while the file's timestamp still matches.
        memory?.takeIf { it.first == saved }?.let { return it }
        // An unreadable or unparsable copy is treated like no copy at all.
        return runCatching {
            saved to TransitStopParser.parse(AtomicFile(file).readFully().toString(Charsets.UTF_8))
        }.getOrNull()?.also { memory = it }
    }

    private fun writeLocal(text: String) {
        val atomic = AtomicFile(file)
        val stream = atomic.startWrite()
        try {
            stream.write(text.toByteArray())
            atomic.finishWrite(stream)
        } catch (e: Exception) {
            // failWrite drops the partial write and leaves the previous copy in place.
            atomic.failWrite(stream)
            throw e
        }
    }

    private companion object {
        const val URL = "https://api.busearch.pl/v1/cities/bydgoszcz/stops"
        /**
         * 7 × 24 × 60 × 60 × 1000 = 604800000 ms, one week.
         */
        const val MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000
    }
}
