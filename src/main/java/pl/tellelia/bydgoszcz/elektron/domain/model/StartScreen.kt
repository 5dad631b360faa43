package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * The tab the app opens on; [key] is stored. [SMART] opens the timetable during lessons and the
 * dashboard otherwise; the others name a bottom-bar route.
 */
enum class StartScreen(val key: String) {
    /**
     * These keys are stored, so renaming one makes [fromKey] return null for values already saved.
     */
    SMART("smart"),
    DASHBOARD("dashboard"),
    TIMETABLE("timetable"),
    SUBSTITUTIONS("substitutions"),
    ANNOUNCEMENTS("announcements"),
    TRANSIT("transit");

    companion object {
        /** Screen for a stored [key]; null when nothing (or something unknown) is stored. */
        fun fromKey(key: String?): StartScreen? = entries.firstOrNull { it.key == key }
    }
}
