package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.Composable

/**
 * Composable slot for SwitchRow; it stores the row arguments so that only this row is recomposed
 * when its state changes.
 */
class SettingsRowsSwitchRowLambda(
    @JvmField val title: String,
    @JvmField val checked: Boolean,
    @JvmField val enabled: Boolean,
    @JvmField val subtitle: String?,
    @JvmField val onCheckedChange: (Boolean) -> Unit,
) {

    @Composable
    operator fun invoke() {
        SwitchRow(this.title, this.checked, this.enabled, this.subtitle, this.onCheckedChange)
    }
}
