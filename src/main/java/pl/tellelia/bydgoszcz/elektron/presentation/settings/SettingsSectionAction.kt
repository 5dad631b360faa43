package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

/**
 * Adapts one of two settings sections to a composable lambda; sectionId picks which one is drawn.
 */
private class SettingsSectionAction(
    private val viewModel: SettingsViewModel,
    private val changed: Int,
    private val sectionId: Int
) : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, flags: Int) {
        when (sectionId) {
            0 -> {
                // The lowest bit is always set in the changed flags before they are passed on.
                val changedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                DevSection(viewModel, composer, changedFlags)
            }

            else -> {
                // Every id other than 0 draws the data section, so unknown ids never fail.
                val changedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                DataSection(viewModel, composer, changedFlags)
            }
        }
    }
}
