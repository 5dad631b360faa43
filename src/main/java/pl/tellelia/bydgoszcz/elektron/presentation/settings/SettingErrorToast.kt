/*
 * Toasts a pending settings error, then sets it to null on the view model. A null error does
 * nothing.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.State

internal suspend fun showSettingError(
    settingError: State<String?>,
    showToast: (String) -> Unit,
    viewModel: SettingsViewModel,
) {
    val message = settingError.value ?: return
    showToast(message)
    viewModel.settingError.value = null
}
