package pl.tellelia.bydgoszcz.elektron.presentation.common.theme

import android.os.Build

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import pl.tellelia.bydgoszcz.elektron.domain.model.AccentSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting

/**
 * Corner radii from extra small (8dp) to extra large (28dp).
 */
val ElektronShapes = Shapes(
    RoundedCornerShape(8.dp), // extra small
    RoundedCornerShape(12.dp), // small
    RoundedCornerShape(16.dp), // medium
    RoundedCornerShape(20.dp), // large
    RoundedCornerShape(28.dp) // extra large
)

/**
 * Applies the app color scheme, shapes and typography around the content.
 */
@Composable
fun ElektronTheme(darkTheme: Boolean, dynamicColor: Boolean, accent: AccentSetting, look: LookSetting, content: @Composable () -> Unit) {
    val context = LocalContext.current

    val scheme: ColorScheme
    // Dynamic color needs SDK 31 or later; below that, or when it is turned off, the
    // built-in scheme is used.
    if (!dynamicColor || Build.VERSION.SDK_INT < 31) {
        // The scheme is rebuilt only when darkTheme, accent or look changed, or on first
        // composition; dynamicColor is not a key here.
        scheme = remember(darkTheme, accent, look) { Looks.scheme(darkTheme, accent, look) }
    } else {
        // The dynamic scheme is derived from the device wallpaper through the context and
        // is recomputed on each recomposition.
        if (darkTheme) {
            scheme = dynamicDarkColorScheme(context)
        } else {
            scheme = dynamicLightColorScheme(context)
        }
    }

    MaterialTheme(
        scheme,
        ElektronShapes,
        ElektronTypography,
        content,
    )
}
