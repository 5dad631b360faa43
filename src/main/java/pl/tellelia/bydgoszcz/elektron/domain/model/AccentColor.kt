package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * The accent colours on offer; [key] is what gets stored and [argb] the colour (0xAARRGGBB).
 * [CUSTOM] takes its colour from [AccentSetting.custom].
 */
enum class AccentColor(val key: String, val argb: Long) {
    /**
     * The keys are what is stored, so renaming one sends saved choices back to BLUE.
     */
    BLUE("blue", 0xFF0A84FF),
    TEAL("teal", 0xFF1EA896),
    GREEN("green", 0xFF30B158),
    ORANGE("orange", 0xFFFF9500),
    RED("red", 0xFFFF3B30),
    PINK("pink", 0xFFFF2D70),
    PURPLE("purple", 0xFFAF52DE),
    /**
     * When CUSTOM is chosen, AccentSetting.argb returns custom, not this value.
     */
    CUSTOM("custom", 0xFF1EA896);

    companion object {
        /** Lenient parse: an unknown or absent key falls back to [BLUE]. */
        fun fromKey(key: String?): AccentColor = entries.firstOrNull { it.key == key } ?: BLUE
    }
}

/** The chosen accent; [custom] is the user's own colour, used when [color] is [AccentColor.CUSTOM]. */
data class AccentSetting(
    val color: AccentColor = AccentColor.BLUE,
    val custom: Long = 0xFF1EA896,
) {
    /** The colour in effect (0xAARRGGBB). */
    val argb: Long get() = if (color == AccentColor.CUSTOM) custom else color.argb
}
