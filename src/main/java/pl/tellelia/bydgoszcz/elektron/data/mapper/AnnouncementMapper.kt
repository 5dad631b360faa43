/*
 * Converts announcements between the stored AnnouncementEntity, the domain Announcement and a
 * parsed feed item. Times are stored as whole epoch seconds, and a feed item's source is stored as
 * its enum name, such as RSS_NEWS.
 */
package pl.tellelia.bydgoszcz.elektron.data.mapper

import java.time.Instant
import pl.tellelia.bydgoszcz.elektron.data.local.AnnouncementEntity
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.RssItemDto
import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement

object AnnouncementMapper {
    /**
     * Rebuilds publishedAt from the stored seconds, so the result never carries a fraction of a
     * second.
     */
    fun toDomain(entity: AnnouncementEntity): Announcement = Announcement(
        id = entity.id,
        title = entity.title,
        url = entity.url,
        publishedAt = Instant.ofEpochSecond(entity.publishedAtEpochSeconds),
        excerpt = entity.excerpt,
        imageUrl = entity.coverImageUrl,
        fullHtml = entity.fullHtml,
        isRead = entity.isRead,
        isFavorite = entity.isFavorite,
        source = entity.source,
    )

    /**
     * Keeps every field, including the read and favourite flags and fullHtml; epochSecond drops
     * any fraction, so an Instant 100.7 s after the epoch is stored as 100.
     */
    fun toEntity(announcement: Announcement): AnnouncementEntity = AnnouncementEntity(
        id = announcement.id,
        title = announcement.title,
        url = announcement.url,
        publishedAtEpochSeconds = announcement.publishedAt.epochSecond,
        excerpt = announcement.excerpt,
        coverImageUrl = announcement.imageUrl,
        fullHtml = announcement.fullHtml,
        isRead = announcement.isRead,
        source = announcement.source,
        isFavorite = announcement.isFavorite,
    )

    /** A fresh, unread feed item; [fallbackPublishedAt] stands in when the item has no date. */
    fun toEntity(dto: RssItemDto, fallbackPublishedAt: Instant): AnnouncementEntity = AnnouncementEntity(
        id = dto.guid,
        title = dto.title,
        url = dto.link,
        publishedAtEpochSeconds = (dto.publishedAt ?: fallbackPublishedAt).epochSecond,
        excerpt = dto.excerpt,
        coverImageUrl = dto.imageUrl,
        fullHtml = null,
        isRead = false,
        source = dto.source.name,
    )
}
