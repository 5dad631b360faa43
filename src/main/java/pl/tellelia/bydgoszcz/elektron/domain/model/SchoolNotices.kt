package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.LocalDate

/** Which school notices deserve a notification after a sync. */
object SchoolNotices {

    /**
     * Notices of [today] and later that are new in [after] or whose text or images changed since
     * [before], oldest day first. A notice that only got a new publication stamp, or lost its
     * content, is not announced again.
     */
    fun toNotify(
        before: Map<LocalDate, SchoolNotice>,
        after: Map<LocalDate, SchoolNotice>,
        today: LocalDate,
    ): List<Pair<LocalDate, SchoolNotice>> =
        after.entries
            .filter { (date, notice) ->
                val old = before[date]
                // Past days are never announced, and neither are notices without content. Text is
                // compared trimmed, and images are compared as ordered lists.
                !date.isBefore(today) && notice.hasContent &&
                    (old == null || old.text.trim() != notice.text.trim() || old.images != notice.images)
            }
            .sortedBy { it.key }
            .map { it.key to it.value }
}
