package pl.tellelia.bydgoszcz.elektron.domain.model

import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

/**
 * Synthesizes full light/dark palettes for the curated base looks and the custom hue+intensity
 * base, using [AccentMath.fromHsl].
 *
 * Values are 0xAARRGGBB Longs with alpha 0xFF. The curated looks and the custom sliders are all
 * derived from the same parametric [params]; **Classic is never derived** and returns fixed
 * monochrome tones.
 */
object BaseLooks {

    /** The neutral palette of one mode. */
    data class Tones(
        val background: Long, val card: Long, val cardMuted: Long, val surfaceVariant: Long,
        val onSurface: Long, val onSurfaceVariant: Long, val outline: Long, val outlineVariant: Long,
    )

    // --- Dark ---
    private val CLASSIC_DARK = Tones(
        background = 0xFF000000, card = 0xFF1C1C1E, cardMuted = 0xFF121212, surfaceVariant = 0xFF1D1D1F,
        onSurface = 0xFFFFFFFF, onSurfaceVariant = 0xFF8E8E93, outline = 0xFF48484A, outlineVariant = 0xFF38383A,
    )

    // --- Light ---
    private val CLASSIC_LIGHT = Tones(
        background = 0xFFF2F2F7, card = 0xFFFFFFFF, cardMuted = 0xFFF9F9F9, surfaceVariant = 0xFFFEFEFE,
        onSurface = 0xFF000000, onSurfaceVariant = 0xFF6C6C70, outline = 0xFFC6C6C8, outlineVariant = 0xFFE5E5EA,
    )

    /**
     * Resolves the effective hue + intensity for a setting (null = Classic). The Custom base uses the
     * user's own hue/tint (clamped); every curated base uses its [preset] values.
     */
    private fun params(setting: LookSetting): Pair<Float, Float>? = when (setting.look) {
        // Classic is the fixed original palette, independent of any stored hue/intensity.
        BaseLook.CLASSIC -> null
        /**
         * Out-of-range slider values are clamped, e.g. hue 400 becomes 360 and tint -0.2 becomes
         * 0.
         */
        BaseLook.CUSTOM -> setting.hue.coerceIn(0f, 360f) to setting.tint.coerceIn(0f, 1f)
        else -> preset(setting.look)
    }

    /**
     * Dark palette of [setting]'s hue/intensity. Classic is the fixed monochrome ([CLASSIC_DARK]).
     * The background lightness climbs from [ANCHOR_DARK_NEUTRAL] by [tint]·[DARK_RAMP].
     */
    fun dark(setting: LookSetting): Tones {
        // Classic returns before any hue math, so a stored hue or tint never alters it.
        val (hue, tint) = params(setting) ?: return CLASSIC_DARK
        // Graphite lifts the lightness of the tinted tones.
        val tintedLift = if (setting.look == BaseLook.GRAPHITE) 0.07f else 0f
        // At tint 1 the background lightness is 0.015 + 0.06 = 0.075, and Graphite adds 0.07 on
        // top; onSurface stays at 0.97 so text contrast barely moves with intensity.
        return Tones(
            background = darkTone(hue, tint * 0.4f, ANCHOR_DARK_NEUTRAL + tint * DARK_RAMP + tintedLift),
            card = darkTone(hue, tint * 0.30f, 0.11f + tint * 0.04f + tintedLift),
            cardMuted = darkTone(hue, tint * 0.30f, 0.07f + tint * 0.04f + tintedLift),
            surfaceVariant = darkTone(hue, tint * 0.30f, 0.115f + tint * 0.04f + tintedLift),
            onSurface = darkTone(hue, tint * 0.20f, 0.97f),
            onSurfaceVariant = darkTone(hue, 0.06f + tint * 0.10f, 0.60f + tint * 0.03f + tintedLift * 0.8f),
            outline = darkTone(hue, 0.06f + tint * 0.12f, 0.29f + tint * 0.03f + tintedLift),
            outlineVariant = darkTone(hue, 0.06f + tint * 0.12f, 0.21f + tint * 0.03f + tintedLift),
        )
    }

    /**
     * Light palette of [setting]'s hue/intensity. Classic is the fixed grayscale ([CLASSIC_LIGHT]).
     */
    fun light(setting: LookSetting): Tones {
        // Light tones darken as tint rises, e.g. background lightness 0.955 at tint 0 drops to
        // 0.93 at tint 1 while its chroma rises from 0.08 to 0.5.
        val (hue, tint) = params(setting) ?: return CLASSIC_LIGHT
        return Tones(
            background = lightTone(hue, 0.08f + tint * 0.42f, 0.955f - tint * 0.025f),
            card = lightTone(hue, tint * 0.5f, 0.995f - tint * 0.008f),
            cardMuted = lightTone(hue, tint * 0.4f, 0.975f - tint * 0.012f),
            surfaceVariant = lightTone(hue, tint * 0.5f, 0.99f - tint * 0.008f),
            onSurface = lightTone(hue, tint * 0.25f, 0.06f),
            onSurfaceVariant = lightTone(hue, 0.06f + tint * 0.14f, 0.40f - tint * 0.04f),
            outline = lightTone(hue, 0.06f + tint * 0.16f, 0.79f - tint * 0.02f),
            outlineVariant = lightTone(hue, 0.08f + tint * 0.22f, 0.90f - tint * 0.015f),
        )
    }

    /**
     * Inputs are clamped here so sums like 0.06 + tint·0.12 never leave the 0..1 range fromHsl
     * receives.
     */
    private fun darkTone(hue: Float, chroma: Float, l: Float): Long =
        AccentMath.fromHsl(hue, chroma.coerceIn(0f, 1f), l.coerceIn(0f, 1f))

    private fun lightTone(hue: Float, chroma: Float, l: Float): Long =
        AccentMath.fromHsl(hue, chroma.coerceIn(0f, 1f), l.coerceIn(0f, 1f))

    /** Built-in hue+tint of each curated base; null for the bases without a preset. */
    fun preset(look: BaseLook): Pair<Float, Float>? = when (look) {
        // These pairs feed params for every curated look, so editing one changes both of its
        // palettes and its swatch.
        BaseLook.GRAPHITE -> 220f to 0.12f
        BaseLook.WARM -> 32f to 0.6f
        BaseLook.OCEAN -> 212f to 0.7f
        BaseLook.FOREST -> 150f to 0.5f
        else -> null // CLASSIC & CUSTOM have no preset
    }

    /**
     * Changing this shifts every non-Classic dark background, including Custom at intensity 0.
     */
    private const val ANCHOR_DARK_NEUTRAL = 0.015f // base lightness of the dark background

    // Extra dark background lightness reached at intensity = 1.
    private const val DARK_RAMP = 0.06f

    /** (lightPreview, darkPreview) for the theme-card swatches; Classic gets a fixed neutral pair. */
    fun swatch(setting: LookSetting): Pair<Long, Long> {
        // For Graphite the dark preview lightness is 0.08 + 0.10 + 0.12·0.12 ≈ 0.194; other looks
        // get no extra lift.
        val (hue, tint) = params(setting) ?: return 0xFFE5E5EA to 0xFF000000
        val chroma = if (setting.look == BaseLook.GRAPHITE) 0.10f else 0f
        return AccentMath.fromHsl(hue, (0.10f + tint * 0.5f).coerceAtMost(1f), 0.86f - tint * 0.04f) to
            AccentMath.fromHsl(hue, (tint * 0.5f).coerceAtMost(1f), 0.08f + chroma + tint * 0.12f)
    }
}
