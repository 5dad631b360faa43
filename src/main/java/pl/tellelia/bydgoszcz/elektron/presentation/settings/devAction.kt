package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

import pl.tellelia.bydgoszcz.elektron.domain.model.SyncErrors

/**
 * Uruchamia akcję deweloperską i publikuje wynik jako komunikat dla dialogu.
 */
internal fun SettingsViewModel.devAction(block: suspend () -> String) {
    viewModelScope.launch {
        // Anulowanie korutyny nie jest traktowane jako błąd akcji.
        val result = try {
            Result.success(block())
        } catch (e: CancellationException) {
            // Rethrown so clearing viewModelScope stops the coroutine without posting an error
            // message.
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // Only a string is published: the block's result on success, or "Błąd:" plus the
        // user-facing sync error text.
        _devMessage.value = result
            .getOrElse { "Błąd: ${SyncErrors.userMessage(it)}" }
    }
}
