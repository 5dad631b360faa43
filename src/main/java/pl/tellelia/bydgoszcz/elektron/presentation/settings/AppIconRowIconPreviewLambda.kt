package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.launcher.AppIcon

/**
 * Composable slot that draws IconPreview with the icon and selection captured when it was made.
 */
class AppIconRowIconPreviewLambda(
    @JvmField val icon: AppIcon,
    @JvmField val selected: Boolean,
) {

    @Composable
    operator fun invoke() {
        IconPreview(this.icon, this.selected)
    }
}
