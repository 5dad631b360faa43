/*
 * Picks which settings section to compose from a fixed id. Id 0 composes DevSection, and every
 * other id, negatives included, composes DataSection with the same view model.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.Composable

private class SettingsSectionAction(
    private val viewModel: SettingsViewModel,
    private val sectionId: Int
) {
    @Composable
    operator fun invoke() {
        when (sectionId) {
            0 -> {
                DevSection(viewModel)
            }

            else -> {
                DataSection(viewModel)
            }
        }
    }
}
