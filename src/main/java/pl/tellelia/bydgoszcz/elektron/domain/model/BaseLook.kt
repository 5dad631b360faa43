package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * A built-in palette a user can start from. [key] is the stored identifier of the look.
 * [CUSTOM] is the "your own hue + intensity" editor base.
 */
enum class BaseLook(val key: String) {
    CLASSIC("classic"),
    GRAPHITE("graphite"),
    WARM("warm"),
    OCEAN("ocean"),
    FOREST("forest"),
    CUSTOM("custom");

    /**
     * Keys are what gets stored, so renaming one makes saved settings fall back to CLASSIC.
     */
    companion object {
        /** Lenient parse: an unknown/absent key falls back to [CLASSIC]. */
        fun fromKey(key: String?): BaseLook = entries.firstOrNull { it.key == key } ?: CLASSIC
    }
}
