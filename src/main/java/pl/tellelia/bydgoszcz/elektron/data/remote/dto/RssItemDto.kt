package pl.tellelia.bydgoszcz.elektron.data.remote.dto

import java.time.Instant

/** One `<item>` of the school's RSS feeds; [excerpt] is plain text. */
data class RssItemDto(
    val guid: String,
    val title: String,
    val link: String,
    val publishedAt: Instant?,
    val excerpt: String?,
    val imageUrl: String?,
    val source: Source,
) {
    /**
     * The feed an item came from; AnnouncementMapper stores its name as the announcement source.
     */
    enum class Source { RSS_NEWS, RSS_LATEST }
}
