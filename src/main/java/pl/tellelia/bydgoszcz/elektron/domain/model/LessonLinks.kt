package pl.tellelia.bydgoszcz.elektron.domain.model

import java.net.URI
import java.time.LocalDate

/**
 * Deep links to a lesson: `elektron://timetable?date=2024-03-04&lesson=3`. The host is the route
 * the link opens; a link without a date means [parseDeepLink]'s today.
 */
object LessonLinks {

    const val SCHEME = "elektron"
    const val ROUTE = "timetable"

    fun deepLink(target: LessonTarget): String = "$SCHEME://$ROUTE?date=${target.date}&lesson=${target.lessonNumber}"

    /** The lesson a link names, or null when it is no lesson link or is malformed. */
    fun parseDeepLink(link: String, today: LocalDate): LessonTarget? {
        // A string that is not a valid URI gives null instead of throwing.
        val uri = runCatching { URI(link) }.getOrNull() ?: return null
        if (uri.scheme != SCHEME || uri.host != ROUTE) return null
        val params = uri.rawQuery.orEmpty().split('&').mapNotNull {
            val i = it.indexOf('=')
            // Pairs without "=" or with an empty name are skipped. Values stay percent-encoded,
            // and a repeated name keeps its last value.
            if (i <= 0) null else it.substring(0, i) to it.substring(i + 1)
        }.toMap()
        // The lesson number is required and must lie in 0..20.
        val number = params["lesson"]?.toIntOrNull()?.takeIf { it in 0..20 } ?: return null
        // A date that is present but unparsable rejects the link; only a missing date falls back
        // to [today].
        val date = params["date"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() ?: return null } ?: today
        return LessonTarget(date, number)
    }
}
