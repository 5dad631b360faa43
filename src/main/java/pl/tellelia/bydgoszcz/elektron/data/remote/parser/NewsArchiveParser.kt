package pl.tellelia.bydgoszcz.elektron.data.remote.parser

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import org.jsoup.nodes.Document
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.ArchiveItemDto

/** The school site's news pages: the paged archive list and an article's publication date. */
object NewsArchiveParser {

    /**
     * Printed dates and date-only stamps are taken as Warsaw local time.
     */
    private val ZONE: ZoneId = ZoneId.of("Europe/Warsaw")

    /** "10.03.2025" or "10.03.2025, 08:15" as printed under an article's title. */
    private val DATE_RE = Regex("(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})(?:,?\\s+(\\d{1,2}):(\\d{2}))?")

    /** The entries of one archive page: each `article` with a title link, an excerpt and an image. */
    fun parseArchive(document: Document): List<ArchiveItemDto> =
        document.select("article").mapNotNull { item ->
            val link = item.selectFirst("h1 a[href], h2 a[href], h3 a[href]") ?: item.selectFirst("a[href]")
            val url = link?.absUrl("href").orEmpty()
            val title = link?.text()?.trim().orEmpty()
            // Entries without a resolvable link or a title are dropped, and absUrl gives "" when
            // href cannot be resolved.
            if (url.isEmpty() || title.isEmpty()) return@mapNotNull null
            ArchiveItemDto(
                url = url,
                title = title,
                excerpt = item.selectFirst("p")?.text()?.trim()?.ifEmpty { null },
                imageUrl = item.selectFirst("img[src]")?.absUrl("src")?.ifEmpty { null },
            )
        }

    /**
     * The article's publication time: `article:published_time`, a `time[datetime]`, or a printed
     * date (Warsaw time) in the subtitle or a date element. Null when the page states none.
     */
    fun parseArticleDate(document: Document): Instant? {
        val stamps = listOfNotNull(
            document.selectFirst("meta[property=article:published_time]")?.attr("content"),
            document.selectFirst("time[datetime]")?.attr("datetime"),
        )
        for (stamp in stamps) {
            // The return inside runCatching leaves the function on the first stamp that parses; a
            // failure falls through to the next format.
            runCatching { return OffsetDateTime.parse(stamp.trim()).toInstant() }
            // A date-only stamp counts as Warsaw midnight. For example, "2025-03-10" gives
            // 2025-03-09T23:00Z.
            runCatching { return LocalDate.parse(stamp.trim()).atStartOfDay(ZONE).toInstant() }
        }
        // Elements are checked in document order, and the first with a valid printed date wins.
        for (element in document.select(".page-subtitle, .date, time")) {
            val m = DATE_RE.find(element.text()) ?: continue
            val (d, mo, y, h, mi) = m.destructured
            // An impossible date such as 31.02.2025 makes LocalDate.of throw, so that element is
            // skipped.
            val date = runCatching { LocalDate.of(y.toInt(), mo.toInt(), d.toInt()) }.getOrNull() ?: continue
            // The modulo keeps 24:00 from throwing, since it becomes 00:00 of the same day. For
            // example, "10.03.2025, 08:15" gives 07:15Z.
            val time = if (h.isEmpty()) LocalTime.MIDNIGHT else LocalTime.of(h.toInt() % 24, mi.toInt() % 60)
            return date.atTime(time).atZone(ZONE).toInstant()
        }
        return null
    }
}
