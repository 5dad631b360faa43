package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// A failed write keeps the previous value and only reports an error message.
internal fun SettingsViewModel.writeSetting(block: suspend () -> Unit): Job {
    return viewModelScope.launch {
        try {
            block()
        } catch (cancellation: CancellationException) {
            // Rethrow cancellation so clearing the view model stops the coroutine instead of
            // reporting a false save error.
            throw cancellation
        } catch (_: Throwable) {
            // Every other failure, including from the widget or update calls, shows this message.
            settingError.value = "Nie uda\u0142o si\u0119 zapisa\u0107 ustawienia. Poprzedni wyb\u00f3r pozosta\u0142."
        }
    }
}
