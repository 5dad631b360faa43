/*
 * Composable holder for the transit settings, an enabled flag, a label and four change callbacks,
 * which passes them by position to TransitSection when invoked, so their order must match
 * TransitSection's parameters.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel.Settings

internal class TransitSectionContent(
    private val settings: Settings,
    private val enabled: Boolean,
    private val label: String,
    private val onFirst: (Boolean) -> Unit,
    private val onSecond: (String?) -> Unit,
    private val onThird: (String?) -> Unit,
    private val onFourth: (String?) -> Unit
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        TransitSection(settings, enabled, label, onFirst, onSecond, onThird, onFourth)
    }
}
