package pl.tellelia.bydgoszcz.elektron.presentation.common.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentMath
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.BaseLooks
import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting
import kotlin.math.max
import kotlin.math.min

/**
 * Accent tones of one mode, derived from the accent colour's hue: in light mode the colour itself
 * on a pale container, in dark mode a lighter shade on a deep container.
 */
object Accents {

    fun light(accent: AccentSetting): AccentTones {
        val argb = accent.argb
        // Light primary is the accent unchanged. Text on it is black above 0.6 luminance: yellow
        // 0xFFFFFF00 gives 0.886 (black), blue 0xFF0000FF gives 0.114 (white).
        val (hue, saturation, _) = hsl(argb)
        return AccentTones(
            primary = Color(argb),
            onPrimary = if (luminance(argb) > 0.6f) Color.Black else Color.White,
            container = Color(AccentMath.fromHsl(hue, saturation * 0.8f, 0.90f)),
            onContainer = Color(AccentMath.fromHsl(hue, saturation, 0.18f)),
        )
    }

    fun dark(accent: AccentSetting): AccentTones {
        // Primary lightness is raised to at least 0.68 and never lowered; an accent already
        // lighter keeps its own lightness.
        val (hue, saturation, lightness) = hsl(accent.argb)
        return AccentTones(
            primary = Color(AccentMath.fromHsl(hue, saturation, max(lightness, 0.68f))),
            onPrimary = Color(AccentMath.fromHsl(hue, saturation, 0.12f)),
            container = Color(AccentMath.fromHsl(hue, saturation * 0.7f, 0.26f)),
            onContainer = Color(AccentMath.fromHsl(hue, saturation * 0.9f, 0.90f)),
        )
    }

    /** Hue (degrees), saturation and lightness of an 0xAARRGGBB colour. */
    private fun hsl(argb: Long): Triple<Float, Float, Float> {
        // The shifts and masks take only the RGB bytes, so alpha never affects the result.
        val r = ((argb shr 16) and 0xFF) / 255f
        val g = ((argb shr 8) and 0xFF) / 255f
        val b = (argb and 0xFF) / 255f
        val hi = max(r, max(g, b))
        val lo = min(r, min(g, b))
        val l = (hi + lo) / 2f
        val d = hi - lo
        // A grey has no hue. Returning here also avoids a division by zero in s and h.
        if (d == 0f) return Triple(0f, 0f, l)
        // The denominator is zero only when l is 0 or 1, and both cases need d == 0, which
        // returned above.
        val s = d / (1f - kotlin.math.abs(2f * l - 1f))
        val h = when (hi) {
            // Kotlin % keeps the sign of the dividend, so h can be negative here. For r=1, g=0,
            // b=0.5 it is -30, and adding 360 below makes it 330.
            r -> 60f * (((g - b) / d) % 6f)
            g -> 60f * ((b - r) / d + 2f)
            else -> 60f * ((r - g) / d + 4f)
        }
        // Saturation is clamped because float rounding can push it slightly past 1.
        return Triple((h + 360f) % 360f, s.coerceIn(0f, 1f), l)
    }

    /**
     * BT.601 luma weights, giving 0 for black and 1 for white.
     */
    private fun luminance(argb: Long): Float =
        (0.299f * ((argb shr 16) and 0xFF) + 0.587f * ((argb shr 8) and 0xFF) + 0.114f * (argb and 0xFF)) / 255f
}

/** The app's colour schemes: the base look's neutral tones with the accent's tones. */
object Looks {

    @JvmStatic
    fun scheme(dark: Boolean, accent: AccentSetting, look: LookSetting): ColorScheme {
        // The Material base scheme supplies the roles not overridden below, such as error.
        val tones = if (dark) BaseLooks.dark(look) else BaseLooks.light(look)
        val accentTones = if (dark) Accents.dark(accent) else Accents.light(accent)
        val background = Color(tones.background)
        val card = Color(tones.card)
        val cardMuted = Color(tones.cardMuted)
        val onSurface = Color(tones.onSurface)
        val base = if (dark) darkColorScheme() else lightColorScheme()
        // Secondary and tertiary reuse the primary tones, so every accent role shows one hue.
        // Background and surface are the same colour.
        return base.copy(
            primary = accentTones.primary,
            onPrimary = accentTones.onPrimary,
            primaryContainer = accentTones.container,
            onPrimaryContainer = accentTones.onContainer,
            secondary = accentTones.primary,
            onSecondary = accentTones.onPrimary,
            secondaryContainer = accentTones.container,
            onSecondaryContainer = accentTones.onContainer,
            tertiary = accentTones.primary,
            onTertiary = accentTones.onPrimary,
            tertiaryContainer = accentTones.container,
            onTertiaryContainer = accentTones.onContainer,
            background = background,
            onBackground = onSurface,
            surface = background,
            onSurface = onSurface,
            surfaceVariant = Color(tones.surfaceVariant),
            onSurfaceVariant = Color(tones.onSurfaceVariant),
            surfaceContainerLowest = cardMuted,
            surfaceContainerLow = cardMuted,
            surfaceContainer = card,
            surfaceContainerHigh = card,
            surfaceContainerHighest = Color(tones.surfaceVariant),
            outline = Color(tones.outline),
            outlineVariant = Color(tones.outlineVariant),
        )
    }
}
