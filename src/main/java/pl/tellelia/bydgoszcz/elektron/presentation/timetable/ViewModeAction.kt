/*
 * Maps an integer choice to a view mode on the view model, where 0 picks day and any other value
 * picks week.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

class ViewModeAction(
    private val viewModel: TimetableViewModel,
    private val value: Int,
) : () -> Unit {
    override fun invoke() {
        when (value) {
            0 -> viewModel.setMode(TimetableViewModel.ViewMode.DAY)
            else -> viewModel.setMode(TimetableViewModel.ViewMode.WEEK)
        }
    }
}
