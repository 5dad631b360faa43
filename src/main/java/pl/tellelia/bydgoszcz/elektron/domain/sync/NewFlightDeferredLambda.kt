/*
 * Runs `block` while holding `workMutex`, incrementing `running` for the duration. The `finally`
 * restores the count on success, failure or cancellation. An ordinary exception does not
 * propagate: it is logged, stored as the last sync error, and returned as a failed `SyncOutcome`.
 */
package pl.tellelia.bydgoszcz.elektron.domain.sync

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock
import pl.tellelia.bydgoszcz.elektron.domain.model.SyncErrors
import pl.tellelia.bydgoszcz.elektron.domain.model.SyncOutcome

/** Blok odroczonego zadania [SyncCoordinator.newFlight], wykonywany pod [SyncCoordinator.workMutex]. */
class NewFlightDeferredLambda(
    private val coordinator: SyncCoordinator,
    private val block: suspend () -> SyncOutcome,
    private val pinned: Boolean,
    private val request: SyncRequest?,
) : suspend (CoroutineScope) -> SyncOutcome {
    override suspend fun invoke(scope: CoroutineScope): SyncOutcome {
        // `running` is raised only after the lock is acquired, so it counts executing blocks, not
        // waiting ones.
        coordinator.workMutex.withLock {
            coordinator.running.update { it + 1 }
            try {
                return try {
                    block()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.w("SyncCoordinator", "Nie udało się zakończyć synchronizacji", e)
                    val msg = SyncErrors.userMessage(e)
                    // Only pinned flights set the user-visible operation error.
                    if (pinned) {
                        coordinator.operationError.value =
                            "Nie udało się zapisać zmiany lub odczytać danych. " +
                                "Spróbuj ponownie."
                    }
                    // Saving the message is best effort; only cancellation escapes.
                    try {
                        coordinator.notificationsRepo.setLastSyncError(msg)
                    } catch (ce: CancellationException) {
                        throw ce
                    } catch (_: Throwable) {
                        // Błąd zapisu komunikatu nie przerywa zwrócenia wyniku.
                    }
                    // For example, a request with sources {"subs", "anns"} yields two failure
                    // entries, both holding `e`.
                    val sources = request?.sources ?: SyncRequest.ALL_SOURCES
                    SyncOutcome(
                        failures = sources.associateWith { e },
                    )
                }
            } finally {
                coordinator.running.update { it - 1 }
            }
        }
    }
}
