/*
 * Loads the stop catalog, forcing a reload when asked, and publishes either its stops and stale
 * flag or an error message. Cancellation still propagates, and the loading flag is cleared once
 * the run ends.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import java.util.concurrent.CancellationException

internal suspend fun TransitViewModel.loadStopsWork(force: Boolean) {
    try {
        // Cancellation is rethrown; any other failure is turned into a failed Result.
        val catalogResult =
            try {
                Result.success(catalog.load(force))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }
        catalogResult.fold(
            onSuccess = {
                stops.value = it.stops
                stale.value = it.stale
            },
            onFailure = {
                error.value =
                    "Nie udało się pobrać przystanków. Sprawdź połączenie i spróbuj ponownie."
            },
        )
    } finally {
        // Only the run that is still the current loadJob clears the flag, so a superseded run
        // cannot end the loading state of a newer load.
        if (loadJob === currentCoroutineContext()[Job]) loading.value = false
    }
}
