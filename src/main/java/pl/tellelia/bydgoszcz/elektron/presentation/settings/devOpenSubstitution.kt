/*
 * Loads past substitutions and opens the picker with the full rows. A failed load opens the dialog
 * with an empty list, and cancellation is rethrown.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsViewModel.DevDialog

/** Otwiera picker historycznych zastępstw. */
fun SettingsViewModel.devOpenSubstitution() {
    viewModelScope.launch {
        val subs = try {
            developerTools.pastSubstitutions()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            emptyList()
        }
        // The dialog opens even when `subs` is empty.
        devDialog.value = DevDialog.Substitution(subs)
    }
}
