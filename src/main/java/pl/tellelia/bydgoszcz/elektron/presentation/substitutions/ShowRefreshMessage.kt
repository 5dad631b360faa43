/*
 * Shows the pending refresh message as a snackbar, suspending until it is dismissed, then clears
 * the view model's message; does nothing when it is null.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.substitutions

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

internal suspend fun showRefreshMessage(
    refreshMessage: MutableState<String?>,
    snackbar: SnackbarHostState,
    viewModel: SubstitutionsViewModel,
) {
    val msg = refreshMessage.value ?: return
    snackbar.showSnackbar(msg)
    viewModel.refreshMessage.value = null
}
