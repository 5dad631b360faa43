/*
 * Shows a pending transit navigation error in a snackbar, then clears it in the view model.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.compose.material3.SnackbarHostState
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

internal suspend fun showNavigationError(
    navigationError: String?,
    snackbar: SnackbarHostState,
    transitViewModel: TransitViewModel
) {
    if (navigationError != null) {
        // showSnackbar suspends until the snackbar is dismissed, so the error is cleared only
        // after it has been shown.
        snackbar.showSnackbar(navigationError)
        transitViewModel.navigationError.value = null
    }
}
