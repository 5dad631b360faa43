/*
 * Fetches the school's news with OkHttp: RSS feeds go to RssParser, while archive and article
 * pages go to NewsArchiveParser once EncodingAwareBody has turned the response into a document.
 * Every public call builds a GET request through get and reads the response inside
 * readCancellable. Failures are handled differently per call: feed and article HTML requests throw
 * IOException on a non-success status, the archive returns an empty list on 404, and the article
 * date becomes null.
 */
package pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse

import java.io.IOException
import java.time.Instant
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.ArchiveItemDto
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.RssItemDto
import pl.tellelia.bydgoszcz.elektron.data.remote.http.EncodingAwareBody
import pl.tellelia.bydgoszcz.elektron.data.remote.http.readCancellable
import pl.tellelia.bydgoszcz.elektron.data.remote.parser.NewsArchiveParser
import pl.tellelia.bydgoszcz.elektron.data.remote.parser.RssParser
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.AnnouncementsSource
import pl.tellelia.bydgoszcz.elektron.domain.model.ArticleContentException

/** The school's news: its two RSS feeds, the paged news archive and the article pages. */
class ZseRssAnnouncementsSource(private val client: OkHttpClient) : AnnouncementsSource {

    private fun get(url: String) = client.newCall(Request.Builder().url(url).get().build())

    /** One RSS feed, its items marked with [source]. */
    suspend fun fetchFeed(url: String, source: RssItemDto.Source): List<RssItemDto> =
        get(url).readCancellable { response ->
            if (!response.isSuccessful) throw IOException("RSS: HTTP " + response.code + " dla " + url)
            RssParser.parse(response, source)
        }

    /** Page [page] (from 1) of the news archive; empty past its end. */
    suspend fun fetchArchivePage(page: Int): List<ArchiveItemDto> =
        get("https://school.example/aktualnosci?strona=$page").readCancellable { response ->
            when {
                // 404 yields an empty list, read as past the archive's end; any other non-success
                // code throws.
                response.code == 404 -> emptyList()
                !response.isSuccessful -> throw IOException("Archiwum: HTTP " + response.code)
                else -> NewsArchiveParser.parseArchive(EncodingAwareBody.asDocument(response))
            }
        }

    /** The publication date the article page at [url] states, or null. */
    suspend fun fetchArticleDate(url: String): Instant? = get(url).readCancellable { response -> articleDate(response) }

    /** The article's content as HTML, without its title and page chrome. */
    suspend fun fetchArticleHtml(url: String): String? = get(url).readCancellable { response -> articleHtml(response) }

    private fun articleDate(response: Response): Instant? {
        // A failed request gives null rather than an exception.
        val instant: Instant? = if (!response.isSuccessful) {
            null
        } else {
            NewsArchiveParser.parseArticleDate(EncodingAwareBody.asDocument(response))
        }
        return instant
    }

    private fun articleHtml(response: Response): String? {
        if (!response.isSuccessful) {
            val s = "Og\u0142oszenie: HTTP " + response.code
            throw IOException(s)
        }
        val document = EncodingAwareBody.asDocument(response)
        // The first of these selectors that matches, tried in this order, is the content
        // candidate.
        val element = document.selectFirst(".main-content")
            ?: document.selectFirst("article")
            ?: document.selectFirst("main")
            ?: document.selectFirst(".content")
        // && binds tighter than ||, so an <article> is accepted as it is, while any other
        // candidate needs a heading and a date readable from the page.
        val s: String? = if (element != null && (element.tagName() == "article"
                        || element.selectFirst("h1, h2, h3") != null
                        && NewsArchiveParser.parseArticleDate(document) != null)
        ) {
            // Works on a clone so the removals leave the parsed document untouched; the first h1
            // is removed as the title.
            val element1 = element.clone()
            element1.selectFirst("h1")?.remove()
            element1.select(".page-subtitle, nav, footer, script, style, noscript").remove()
            val html = element1.html()
            val s1 = element1.text()
            // Content with neither text nor an image counts as none and, like a missing candidate,
            // ends in ArticleContentException.
            html.takeIf { !s1.isBlank() || element1.selectFirst("img") != null }
        } else {
            null
        }
        if (s == null) {
            throw ArticleContentException()
        }
        return s
    }
}
