/*
 * Runs one preference write at a time under preferenceMutex. It clears settingsError first and
 * sets a Polish message on any failure other than cancellation, then reports the outcome to onDone
 * when one is given.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock

internal suspend fun TransitViewModel.writePreference(
    onDone: ((Boolean) -> Unit)?,
    action: suspend () -> Unit,
) {
    preferenceMutex.withLock {
        settingsError.value = null
        // Cancellation is passed on; any other failure is reported to the user.
        val result =
            try {
                Result.success(action())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }
        result.exceptionOrNull()?.let {
            settingsError.value = "Nie udało się zapisać ustawienia. Spróbuj ponownie."
            // A caller that waits for the result also gets the message in navigationError.
            if (onDone != null) {
                navigationError.value = "Nie udało się zapisać ustawienia. Spróbuj ponownie."
            }
        }
        // Receives true on success and false on failure; on cancellation the rethrow skips this
        // call.
        onDone?.invoke(result.isSuccess)
    }
}
