/*
 * Toasts a non-null developer message, then sets the view model's message to null. A null message
 * does nothing.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.State

internal suspend fun showDevMessage(
    devMessage: State<String?>,
    showToast: (String) -> Unit,
    viewModel: SettingsViewModel,
) {
    val message = devMessage.value ?: return
    showToast(message)
    viewModel._devMessage.value = null
}
