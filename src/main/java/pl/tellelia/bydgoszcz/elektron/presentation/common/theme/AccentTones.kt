package pl.tellelia.bydgoszcz.elektron.presentation.common.theme

import androidx.compose.ui.graphics.Color

/**
 * Four accent colors: primary, the color on it, a container and the color on the container.
 */
data class AccentTones(
    val primary: Color,
    val onPrimary: Color,
    val container: Color,
    val onContainer: Color,
)
