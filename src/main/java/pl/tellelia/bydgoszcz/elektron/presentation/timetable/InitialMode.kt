/*
 * Picks day or week mode from the saved flag, but only on the first call.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

internal suspend fun initialMode(viewModel: TimetableViewModel, savedWeekView: Boolean) {
    // The flag is set at once, so each later call leaves the current mode untouched.
    if (!viewModel.modeInitialized) {
        viewModel.modeInitialized = true
        viewModel.mode.value = if (savedWeekView) {
            TimetableViewModel.ViewMode.WEEK
        } else {
            TimetableViewModel.ViewMode.DAY
        }
    }
}
