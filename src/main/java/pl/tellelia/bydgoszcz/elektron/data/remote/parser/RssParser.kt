/*
 * Parses an RSS response body into RssItemDto values with Jsoup's XML parser, using the request
 * URL as base. A missing body, or a document without a channel element, throws IOException. Items
 * lacking a title or link are dropped, and each description's escaped HTML is parsed again for its
 * plain text and first image.
 */
package pl.tellelia.bydgoszcz.elektron.data.remote.parser

import java.io.IOException
import java.time.Instant
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import okhttp3.Response
import org.jsoup.Jsoup
import org.jsoup.parser.Parser
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.RssItemDto

/** Reads an RSS 2.0 feed; an item's description is HTML, of which the text and first image are kept. */
object RssParser {

    fun parse(response: Response, source: RssItemDto.Source): List<RssItemDto> {
        val body = response.body ?: throw IOException("Pusta odpowied\u017a")
        val feed = Jsoup.parse(body.byteStream(), null, response.request.url.toString(), Parser.xmlParser())
        if (feed.selectFirst("rss > channel, channel") == null) throw IOException("RSS: to nie jest kana\u0142 RSS")
        return feed.select("item").mapNotNull { item ->
            val link = item.selectFirst("link")?.text()?.trim().orEmpty()
            val title = item.selectFirst("title")?.text()?.trim().orEmpty()
            if (link.isEmpty() || title.isEmpty()) return@mapNotNull null
            // text() undoes the XML escaping, and the HTML is parsed with the item link as base,
            // so relative image paths resolve against the article.
            val description = Jsoup.parseBodyFragment(item.selectFirst("description")?.text().orEmpty(), link)
            val image = item.selectFirst("enclosure[type^=image]")?.attr("url")
                ?: description.selectFirst("img[src]")?.absUrl("src")
            RssItemDto(
                guid = item.selectFirst("guid")?.text()?.trim()?.ifEmpty { null } ?: link,
                title = title,
                link = link,
                publishedAt = item.selectFirst("pubDate")?.text()?.trim()?.let { date ->
                    runCatching { ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant() }.getOrNull()
                },
                excerpt = description.text().trim().ifEmpty { null },
                imageUrl = image?.ifBlank { null },
                source = source,
            )
        }
    }
}
