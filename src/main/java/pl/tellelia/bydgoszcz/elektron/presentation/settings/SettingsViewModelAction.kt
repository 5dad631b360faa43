/*
 * Turns a SettingsViewModel and a fixed actionId into a no-argument callback that sets or clears
 * devDialog or calls view model methods.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

internal class SettingsViewModelAction(
    private val viewModel: SettingsViewModel,
    private val actionId: Int
) : () -> Unit {
    override fun invoke() {
        // Ids 3 and 8 both call openFeedback. Any id outside 0 to 10 falls through to
        // liveLessons.requestReschedule.
        when (actionId) {
            0 -> viewModel.devDialog.value =
                SettingsViewModel.DevDialog.CustomSubstitution
            1 -> viewModel.devDialog.value =
                SettingsViewModel.DevDialog.CustomAnnouncement
            2 -> viewModel.devDialog.value = null
            3 -> viewModel.openFeedback()
            4 -> viewModel.devOpenSubstitution()
            5 -> viewModel.devOpenAnnouncement()
            6 -> viewModel.devClearSimulations()
            // Id 7 writes its fixed message to _devMessage right after requestUpdate returns.
            7 -> {
                viewModel.widgetUpdater.requestUpdate()
                viewModel._devMessage.value = "Widżety odświeżone."
            }
            8 -> viewModel.openFeedback()
            9 -> viewModel.setDevMode(false)
            10 -> viewModel.checkForUpdates()
            else -> viewModel.liveLessons.requestReschedule()
        }
    }
}
