package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

/**
 * A stored article body (the school's page HTML) as the blocks the sheet shows: paragraphs and
 * headings with their links, image galleries, tables and rules.
 */
object ArticleBlocks {

    sealed interface Block

    /** A run of [text]; [url] when it is a link. */
    data class Span(val text: String, val url: String? = null)

    /** A paragraph, a heading of level [heading] (0 = none) or a list item nested [depth] deep. */
    data class Text(val spans: List<Span>, val heading: Int = 0, val depth: Int = 0) : Block {
        val text: String get() = spans.joinToString("") { it.text }
    }

    /** One picture: [url] to show, [full] the largest version linked, [caption] its text. */
    data class Image(val url: String, val full: String = url, val caption: String? = null)

    data class Images(val images: List<Image>) : Block

    /** A table's cell texts by row, with the links found in it. */
    data class Table(val rows: List<List<String>>, val links: List<Span> = emptyList()) : Block

    data object Rule : Block

    /** The blocks of [html]; relative addresses are resolved against [baseUrl]. */
    fun parse(html: String, baseUrl: String): List<Block> {
        val body = Jsoup.parse(html, baseUrl).body()
        val out = ArrayList<Block>()
        collect(body, out, 0)
        return out.filter { it !is Text || it.text.isNotBlank() }
    }

    /** Every picture of [blocks], in order, for the image viewer. */
    fun images(blocks: List<Block>): List<Image> = blocks.filterIsInstance<Images>().flatMap { it.images }

    private fun collect(parent: Element, out: MutableList<Block>, depth: Int) {
        val inline = ArrayList<Span>()
        fun flush() {
            if (inline.any { it.text.isNotBlank() }) out += Text(trimSpans(inline), depth = depth)
            inline.clear()
        }
        for (node in parent.childNodes()) {
            when {
                node is TextNode -> inline += Span(node.text())
                node !is Element -> Unit
                node.tagName() in HEADINGS -> {
                    flush()
                    out += Text(spansOf(node), heading = node.tagName().substring(1).toInt())
                }
                node.tagName() == "p" -> {
                    flush()
                    val images = imagesOf(node)
                    if (node.text().isNotBlank()) out += Text(spansOf(node), depth = depth)
                    if (images.isNotEmpty()) out += Images(images)
                }
                node.tagName() == "img" || node.tagName() == "figure" -> {
                    flush()
                    imagesOf(node).takeIf { it.isNotEmpty() }?.let { out += Images(it) }
                }
                node.tagName() == "hr" -> {
                    flush()
                    out += Rule
                }
                node.tagName() == "table" -> {
                    flush()
                    val rows = node.select("tr").map { row -> row.select("th, td").map { it.text().trim() } }
                    val links = node.select("a[href]").map { Span(it.text(), it.absUrl("href")) }
                    if (rows.isNotEmpty()) out += Table(rows, links)
                }
                node.tagName() == "ul" || node.tagName() == "ol" -> {
                    flush()
                    for (item in node.children().filter { it.tagName() == "li" }) {
                        out += Text(listOf(Span("• ")) + spansOf(item, skipLists = true), depth = depth + 1)
                        item.children().filter { it.tagName() == "ul" || it.tagName() == "ol" }
                            .forEach { collect(Element("div").appendChild(it.clone()), out, depth + 1) }
                    }
                }
                node.tagName() == "br" -> inline += Span("\n")
                node.tagName() in INLINE && node.selectFirst("img") == null -> inline += spansOf(node)
                else -> {
                    flush()
                    collect(node, out, depth)
                }
            }
        }
        flush()
    }

    private fun spansOf(element: Element, skipLists: Boolean = false): List<Span> {
        val spans = ArrayList<Span>()
        fun walk(node: Node) {
            when {
                node is TextNode -> spans += Span(node.text())
                node !is Element -> Unit
                skipLists && (node.tagName() == "ul" || node.tagName() == "ol") -> Unit
                node.tagName() == "br" -> spans += Span("\n")
                node.tagName() == "a" && node.hasAttr("href") -> spans += Span(node.text(), node.absUrl("href"))
                else -> node.childNodes().forEach(::walk)
            }
        }
        element.childNodes().forEach(::walk)
        return trimSpans(spans)
    }

    private fun trimSpans(spans: List<Span>): List<Span> {
        val list = spans.filter { it.text.isNotEmpty() }.toMutableList()
        if (list.isNotEmpty()) list[0] = list[0].copy(text = list[0].text.trimStart())
        if (list.isNotEmpty()) list[list.lastIndex] = list.last().copy(text = list.last().text.trimEnd())
        return list
    }

    private fun imagesOf(element: Element): List<Image> {
        val images = if (element.tagName() == "img") listOf(element) else element.select("img")
        return images.mapNotNull { img ->
            val url = img.absUrl("src").ifBlank { return@mapNotNull null }
            val link = img.parent()?.takeIf { it.tagName() == "a" }?.absUrl("href")
                ?.takeIf { IMAGE_LINK.containsMatchIn(it) }
            val caption = img.closest("figure")?.selectFirst("figcaption")?.text()?.takeIf { it.isNotBlank() }
            Image(url, link ?: url, caption ?: img.attr("alt").takeIf { it.isNotBlank() })
        }
    }

    private val HEADINGS = setOf("h1", "h2", "h3", "h4", "h5", "h6")
    private val INLINE = setOf("a", "strong", "b", "em", "i", "span", "u", "small", "sup", "sub", "mark", "code")
    private val IMAGE_LINK = Regex("\\.(jpe?g|png|gif|webp)(\\?.*)?$", RegexOption.IGNORE_CASE)
}
