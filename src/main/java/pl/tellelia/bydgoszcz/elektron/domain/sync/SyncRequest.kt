package pl.tellelia.bydgoszcz.elektron.domain.sync

import java.time.LocalDate

/**
 * What one sync reads: a subset of [ALL_SOURCES]. [anchor] is a day the timetable must cover
 * besides the coming weeks (a week the user browsed to); null for the usual window.
 */
data class SyncRequest(val sources: Set<String>, val anchor: LocalDate? = null) {
    companion object {
        /** The class list, the class's timetable, the substitutions page, the announcements. */
        val ALL_SOURCES: Set<String> = setOf("sidebar", "timetable", "subs", "anns")

        /**
         * No anchor, so two full requests are equal and sync() joins them into one flight.
         */
        fun full(): SyncRequest = SyncRequest(ALL_SOURCES)
    }
}
