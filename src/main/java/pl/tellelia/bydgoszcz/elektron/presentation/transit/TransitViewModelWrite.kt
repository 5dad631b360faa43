/*
 * Runs a suspending save action for TransitViewModel. On success it calls onSaved; on any failure
 * other than cancellation it puts a Polish error message into settingsError.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import java.util.concurrent.CancellationException

internal suspend fun TransitViewModel.write(
    action: suspend () -> Unit,
    onSaved: () -> Unit,
) {
    try {
        // Cancellation is passed on; any other failure is reported to the user.
        val result =
            try {
                Result.success(action())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }
        result
            .onSuccess { onSaved() }
            .onFailure {
                settingsError.value = "Nie udało się zapisać ustawienia. Spróbuj ponownie."
            }
    } finally {
        // Runs after success, failure and rethrown cancellation alike, so saving always ends
        // false.
        saving.value = false
    }
}
