/*
 * A composable wrapper that shows the snackbars queued on the given host state, using default
 * styling.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

@Composable
fun TimetableSnackbar(snackbar: SnackbarHostState) {
    SnackbarHost(hostState = snackbar)
}
