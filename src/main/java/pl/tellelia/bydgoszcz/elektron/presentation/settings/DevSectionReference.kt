/*
 * Wraps SettingsViewModel as a three-argument function that forwards title, message and optional
 * details to devSimulateAnnouncement.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

internal class DevSectionReference(
    private val viewModel: SettingsViewModel
) : Function3<String, String, String?, Unit> {
    override fun invoke(title: String, message: String, details: String?) {
        viewModel.devSimulateAnnouncement(title, message, details)
    }
}
