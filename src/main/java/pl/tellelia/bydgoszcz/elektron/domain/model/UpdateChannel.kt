package pl.tellelia.bydgoszcz.elektron.domain.model

/** Which releases the update check offers; [key] is stored, [label] shown. */
enum class UpdateChannel(val key: String, val label: String) {
    /**
     * The keys are stored, so renaming one makes stored values fall back to STABLE through
     * fromKey.
     */
    STABLE("stable", "Stabilne"),
    BETA("beta", "Testowe");

    /** Whether a release marked pre-release is offered on this channel. */
    val acceptsPrerelease: Boolean get() = this == BETA

    companion object {
        /** Channel for a stored [key]; unknown or absent keys fall back to [STABLE]. */
        fun fromKey(key: String?): UpdateChannel = entries.firstOrNull { it.key == key } ?: STABLE
    }
}
