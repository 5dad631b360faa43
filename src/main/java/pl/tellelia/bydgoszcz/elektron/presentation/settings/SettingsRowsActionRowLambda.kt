package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.Composable

/**
 * Composable slot for ActionRow: it keeps every argument so the row can be drawn on its own.
 */
class SettingsRowsActionRowLambda(
    @JvmField val title: String,
    @JvmField val destructive: Boolean,
    @JvmField val subtitle: String?,
    @JvmField val enabled: Boolean,
    @JvmField val onClick: () -> Unit,
) {

    @Composable
    operator fun invoke() {
        ActionRow(this.title, this.destructive, this.subtitle, this.enabled, this.onClick)
    }
}
