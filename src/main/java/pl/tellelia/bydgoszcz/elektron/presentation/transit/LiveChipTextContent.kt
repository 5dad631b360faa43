/*
 * Shows the text in `onSurface` using the theme's `bodyLarge` style with the font size set to 17
 * sp and the line height to 25 sp.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun LiveChipText(colors: ColorScheme, text: String) {
    Text(
        text = text,
        color = colors.onSurface,
        style = MaterialTheme.typography.bodyLarge.copy(fontSize = 17.sp, lineHeight = 25.sp),
    )
}
