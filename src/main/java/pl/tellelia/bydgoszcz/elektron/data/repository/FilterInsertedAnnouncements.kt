/*
 * Runs insert, then marks the inserted announcements published no later than the newest previously
 * stored one as seen, and returns every inserted one.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import pl.tellelia.bydgoszcz.elektron.data.local.AnnouncementEntity
import pl.tellelia.bydgoszcz.elektron.domain.repository.NotificationsRepository

internal suspend fun AnnouncementsRepositoryImpl.filterInsertedAnnouncements(
    seen: NotificationsRepository,
    insert: suspend () -> List<AnnouncementEntity>,
): List<AnnouncementEntity> {
    // Read before insert() so that the new rows cannot raise this bound.
    val newestStoredTimestamp = dao.newestEpochSeconds()
    val inserted = insert()
    // Older announcements than the newest stored one are marked as seen right away.
    val filtered = inserted.filter {
        // An empty store gives null, so every inserted announcement is marked seen.
        newestStoredTimestamp == null ||
            it.publishedAtEpochSeconds <= newestStoredTimestamp
    }
    if (filtered.isNotEmpty()) {
        val seenImpl = seen as NotificationsRepositoryImpl
        val currentSeen = seenImpl.getSeenAnnouncementIds()
        seenImpl.setSeenAnnouncementIds(currentSeen + filtered.map { it.id })
    }
    return inserted
}
