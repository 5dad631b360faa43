/*
 * Runs the sync done when the activity starts by calling the coordinator's syncOnOpen with the
 * current instant. Cancellation is rethrown so the coroutine can stop. Any other failure is only
 * logged as a warning and does not propagate.
 */
package pl.tellelia.bydgoszcz.elektron

import android.util.Log

import java.time.Instant
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope

import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator

class `ElektronActivity$onStart$2`(
    private val activity: ElektronActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        var t: Throwable? = null
        try {
            val coordinator: SyncCoordinator = activity.coordinator
            coordinator.syncOnOpen(
                Instant.now()
            )
        } catch (e: CancellationException) {
            throw e
        } catch (pt: Throwable) {
            // The error is kept and logged after the try, so a failed sync never ends the
            // launching coroutine.
            t = pt
        }
        t?.let {
            Log.w("ElektronActivity", "Odświeżenie przy otwarciu nieudane", it)
        }
    }
}
