package pl.tellelia.bydgoszcz.elektron.domain.model

/** A release version "major.minor[.patch]", ordered numerically. */
data class AppVersion(val major: Int, val minor: Int, val patch: Int = 0) : Comparable<AppVersion> {

    /**
     * Compares major, then minor, then patch as numbers, so 1.10.0 is newer than 1.9.5, which
     * string order would get wrong.
     */
    override fun compareTo(other: AppVersion): Int =
        compareValuesBy(this, other, AppVersion::major, AppVersion::minor, AppVersion::patch)

    /**
     * Always prints three parts, so a parsed "1.2" reads back as "1.2.0".
     */
    override fun toString(): String = "$major.$minor.$patch"

    companion object {
        private val VERSION = Regex("(\\d+)\\.(\\d+)(?:\\.(\\d+))?")

        /** The first version found in [text] ("v1.2.3", "eLektron 1.2"); null when there is none. */
        fun parse(text: String): AppVersion? =
            VERSION.find(text)?.let { m ->
                AppVersion(
                    m.groupValues[1].toIntOrNull() ?: return null,
                    m.groupValues[2].toIntOrNull() ?: return null,
                    m.groupValues[3].ifEmpty { "0" }.toIntOrNull() ?: return null,
                )
            }
    }
}
