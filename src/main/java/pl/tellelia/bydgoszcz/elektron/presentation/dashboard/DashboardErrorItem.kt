package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.domain.model.IncompleteSchoolDataException

/**
 * An error / incomplete-data banner as a standalone item: a note for the known
 * incomplete-school-data case, the error banner with a retry action (busy while syncing) otherwise.
 */
@Composable
internal fun LazyItemScope.DashboardErrorItem(
    err: String,
    viewModel: DashboardViewModel,
    state: DashboardViewModel.State,
) {
        // The same error string can be either a warning or a failure, so the check decides which
        // look it gets; a warning offers no retry.
        if (IncompleteSchoolDataException.isWarning(err)) {
            WarningNote(err)
        } else {
            // Retry is shown busy while a sync runs, so repeated taps don't start overlapping
            // retries.
            ErrorBanner(
                message = err,
                busy = state.isSyncing,
                onRetry = viewModel::retryFailed,
            )
        }
}
