package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn

/**
 * Hands out one multicast flow per week date, so concurrent callers for the same date share a
 * single fetch.
 */
internal class SharedWeekCache(
    private val parentScope: CoroutineScope,
    private val fetch: (LocalDate) -> Flow<TimetableUiState>,
) {
    // Guards the collector counts and retired flags of all entries.
    private val lock = Any()
    private val entries = HashMap<LocalDate, Entry>()

    fun get(key: LocalDate): Flow<TimetableUiState> = synchronized(lock) {
        // A retired entry is replaced by a fresh one under the same key, so later callers never
        // attach to it.
        entries[key]?.takeUnless { it.retired } ?: Entry(key).also { entries[key] = it }
    }.result

    /**
     * Cache entry that multicasts one fetch per week to any number of concurrent
     * subscribers. Each entry holds its own [scope] so the upstream runs independently of any
     * single caller.
     */
    inner class Entry(val key: LocalDate) {
        var collectors = 0
        var retired = false

        /**
         * The child SupervisorJob keeps one week's failure from cancelling the parent or other
         * weeks.
         */
        val scope = CoroutineScope(
            parentScope.coroutineContext + SupervisorJob(parentScope.coroutineContext[Job])
        )

        /**
         * With both timeouts at zero, the upstream stops and the replayed value is dropped as soon
         * as the last subscriber leaves, so the next subscriber triggers a new fetch.
         */
        val shared: SharedFlow<TimetableUiState> =
            fetch(key).shareIn(scope, SharingStarted.WhileSubscribed(0, 0), replay = 1)

        val result: Flow<TimetableUiState> = flow {
            val subscribed = synchronized(lock) {
                if (retired && collectors == 0) {
                    false
                } else {
                    collectors++
                    true
                }
            }
            // A retired entry with no collectors left is no longer usable; go through the cache again.
            if (!subscribed) {
                emitAll(get(key))
                return@flow
            }
            try {
                emitAll(shared)
            } finally {
                // The count and the retired check share one lock with subscribing, so the scope is
                // cancelled only after the last collector of a retired entry leaves.
                synchronized(lock) {
                    collectors -= 1
                    if (retired && collectors == 0) {
                        scope.cancel()
                    }
                }
            }
        }
    }
}
