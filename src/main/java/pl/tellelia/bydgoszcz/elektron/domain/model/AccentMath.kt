package pl.tellelia.bydgoszcz.elektron.domain.model

import kotlin.math.abs
import kotlin.math.roundToLong

/** Colour arithmetic for accents and looks; colours are 0xAARRGGBB Longs with alpha 0xFF. */
object AccentMath {

    /**
     * The opaque colour of hue [h] (degrees, any value; taken modulo 360), saturation [s] and
     * lightness [l] (both clamped to 0..1).
     */
    fun fromHsl(h: Float, s: Float, l: Float): Long {
        // Kotlin's % keeps the sign of h. For example, -30 gives (-30 + 360) % 360 = 330.
        val hue = ((h % 360f) + 360f) % 360f
        val sat = s.coerceIn(0f, 1f)
        val light = l.coerceIn(0f, 1f)
        val c = (1f - abs(2f * light - 1f)) * sat
        val x = c * (1f - abs((hue / 60f) % 2f - 1f))
        val m = light - c / 2f
        val (r, g, b) = when {
            hue < 60f -> Triple(c, x, 0f)
            hue < 120f -> Triple(x, c, 0f)
            hue < 180f -> Triple(0f, c, x)
            hue < 240f -> Triple(0f, x, c)
            hue < 300f -> Triple(x, 0f, c)
            else -> Triple(c, 0f, x)
        }
        // For example, h 0, s 1, l 0.5 gives c 1, x 0, m 0, so the result is 0xFFFF0000.
        return 0xFF000000L or (channel(r + m) shl 16) or (channel(g + m) shl 8) or channel(b + m)
    }

    /**
     * The clamp absorbs float drift past 0..1 before rounding to 0..255.
     */
    private fun channel(v: Float): Long = (v.coerceIn(0f, 1f) * 255f).roundToLong()
}
