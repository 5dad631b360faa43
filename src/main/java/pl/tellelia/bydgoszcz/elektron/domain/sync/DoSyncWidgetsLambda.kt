/*
 * Recomputes reminders, then refreshes widgets. A failure in either step is logged and swallowed,
 * but cancellation is rethrown.
 */
package pl.tellelia.bydgoszcz.elektron.domain.sync

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/** Krok przypomnień i odświeżenia widgetów po [SyncCoordinator.doSync]. */
class DoSyncWidgetsLambda(
    private val sources: Set<String>,
    private val coordinator: SyncCoordinator,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Reminders are rescheduled even when `sources` is empty. Rethrowing cancellation matters
        // because `runCatching` also catches it.
        runCatching { coordinator.reminders.reschedule() }.exceptionOrNull()?.let { e ->
            if (e is CancellationException) throw e
            Log.w("SyncCoordinator", "Nie udało się przeliczyć przypomnień", e)
        }
        // With no sources there is nothing to show, so the widget refresh is skipped.
        if (sources.isEmpty()) return
        runCatching { coordinator.widgetUpdater.updateNow() }.exceptionOrNull()?.let { e ->
            if (e is CancellationException) throw e
            Log.w("SyncCoordinator", "Nie udało się odświeżyć widgetów", e)
        }
    }
}
