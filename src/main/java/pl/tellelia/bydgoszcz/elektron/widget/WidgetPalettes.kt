package pl.tellelia.bydgoszcz.elektron.widget

import android.content.Context
import android.os.Build

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.glance.color.DayNightColorProvider
import androidx.glance.unit.ColorProvider
import androidx.glance.unit.FixedColorProvider

import pl.tellelia.bydgoszcz.elektron.domain.model.AccentSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.BaseLooks
import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting
import pl.tellelia.bydgoszcz.elektron.domain.repository.ThemeMode
import pl.tellelia.bydgoszcz.elektron.presentation.common.theme.Accents

/**
 * Builds the Glance [WidgetPalette]: each role is resolved as a day/night color pair
 * (from the dynamic wallpaper scheme when available, otherwise from the base look and
 * accent tones) and then compiled to a provider per the widget theme mode.
 */
object WidgetPalettes {

    /**
     * A null context turns dynamic colors off, so the base look and accent tones are used.
     */
    fun create(
        context: Context?,
        mode: ThemeMode,
        dynamic: Boolean,
        opacity: Int = 100,
        accent: AccentSetting = AccentSetting(),
        look: LookSetting = LookSetting(),
    ): WidgetPalette {
        val base = BaseLooks.light(look)
        val baseDark = BaseLooks.dark(look)
        // Accent tones for day and night, used when no dynamic scheme is available.
        val accentTones = Accents.light(accent)
        val accentDark = Accents.dark(accent)
        // Background opacity as a 0..1 alpha.
        val alpha = opacity.coerceIn(0, 100) / 100f
        // Dynamic wallpaper schemes are only used on API 31+ with the dynamic toggle on.
        val dynLight = if (dynamic && context != null && Build.VERSION.SDK_INT >= 31) {
            dynamicLightColorScheme(context)
        } else null
        val dynDark = if (dynamic && context != null && Build.VERSION.SDK_INT >= 31) {
            dynamicDarkColorScheme(context)
        } else null

        // Local shorthand that wraps raw ARGB longs in Color; the accent roles call colorRole
        // directly because their tones are already Color values.
        fun role(
            lightDefault: Long,
            darkDefault: Long,
            alphaMul: Float = 1f,
            m3: (ColorScheme) -> Color,
        ) = colorRole(dynLight, dynDark, mode, Color(lightDefault), Color(darkDefault), alphaMul, m3)

        // Only the background receives the opacity alpha, so text and accents stay fully opaque
        // over a translucent card.
        return WidgetPalette(
            background = role(base.card, baseDark.card, alpha) { it.surface },
            onSurface = role(base.onSurface, baseDark.onSurface) { it.onSurface },
            onSurfaceVariant = role(base.onSurfaceVariant, baseDark.onSurfaceVariant) {
                it.onSurfaceVariant
            },
            // Fixed outline fallback; not part of the base look tones.
            outlineVariant = role(0xFF8E8E93, 0xFF6E6E73) { it.outline },
            primary = colorRole(dynLight, dynDark, mode, accentTones.primary, accentDark.primary) {
                it.primary
            },
            primaryContainer = colorRole(
                dynLight, dynDark, mode, accentTones.container, accentDark.container,
            ) { it.primaryContainer },
            onPrimaryContainer = colorRole(
                dynLight, dynDark, mode, accentTones.onContainer, accentDark.onContainer,
            ) { it.onPrimaryContainer },
            tertiary = role(0xFFA85A00, 0xFFFF9F0A) { it.tertiary },
            tertiaryContainer = role(0xFFFFF0DB, 0xFF3A2A12) { it.tertiaryContainer },
        )
    }

    /**
     * Compiles one widget role to a provider per the theme mode: SYSTEM →
     * day/night pair (the launcher picks the variant); LIGHT/DARK → that variant
     * as a fixed color regardless of the launcher theme. When both dynamic schemes
     * are present, the colors come from [m3]; otherwise the given defaults are used.
     */
    private fun colorRole(
        dynLight: ColorScheme?,
        dynDark: ColorScheme?,
        mode: ThemeMode,
        lightDefault: Color,
        darkDefault: Color,
        alphaMul: Float = 1f,
        m3: (ColorScheme) -> Color,
    ): ColorProvider {
        var day: Color
        var night: Color
        // Dynamic colors are used only when both schemes exist, so day and night always come from
        // the same source and are never mixed.
        if (dynLight != null && dynDark != null) {
            day = m3(dynLight)
            night = m3(dynDark)
        } else {
            day = lightDefault
            night = darkDefault
        }
        // Only a multiplier below 1 replaces alpha, so a fully opaque background keeps the role's
        // own alpha; the value sets alpha outright rather than scaling it.
        if (alphaMul < 1f) {
            day = day.copy(alpha = alphaMul)
            night = night.copy(alpha = alphaMul)
        }
        // LIGHT and DARK pin a single color, so the widget ignores the launcher's night mode; only
        // SYSTEM lets the launcher choose.
        return when (mode) {
            ThemeMode.SYSTEM -> DayNightColorProvider(day = day, night = night)
            ThemeMode.LIGHT -> FixedColorProvider(day)
            ThemeMode.DARK -> FixedColorProvider(night)
        }
    }
}
