package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.Instant

/** One announcement of the school's site; [fullHtml] is the stored article body, once loaded. */
data class Announcement(
    val id: String,
    val title: String,
    val url: String,
    val publishedAt: Instant,
    val excerpt: String?,
    val imageUrl: String?,
    val fullHtml: String?,
    val isRead: Boolean,
    val isFavorite: Boolean,
    val source: String,
)
