package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Composable slot for RowLabel; the color is held as a raw long and wrapped when drawn.
 */
class SettingsRowsLabelLambda(
    @JvmField val title: String,
    @JvmField val subtitle: String?,
    @JvmField val color: Long,
    @JvmField val modifier: Modifier,
) {

    @Composable
    operator fun invoke() {
        RowLabel(this.title, this.subtitle, Color(this.color), this.modifier)
    }
}
