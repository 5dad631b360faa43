/*
 * Loads past announcements as id-to-title pairs and opens the announcement picker with them. Any
 * failure other than cancellation opens an empty picker instead of showing an error.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsViewModel.DevDialog

/** Otwiera picker historycznych ogłoszeń. */
fun SettingsViewModel.devOpenAnnouncement() {
    viewModelScope.launch {
        val msgs = try {
            developerTools.pastAnnouncements().map { it.id to it.title }
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working; it is not treated as a load
            // failure.
            throw e
        } catch (e: Throwable) {
            emptyList()
        }
        devDialog.value = DevDialog.Announcement(msgs)
    }
}
