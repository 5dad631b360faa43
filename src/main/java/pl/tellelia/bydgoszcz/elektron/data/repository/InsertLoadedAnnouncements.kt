/*
 * Stores, in one Room transaction, only the announcements whose url is not yet stored, keeping one
 * per id, and returns those.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.room.withTransaction
import pl.tellelia.bydgoszcz.elektron.data.local.AnnouncementEntity

internal suspend fun AnnouncementsRepositoryImpl.insertKeepingReadState(
    entities: List<AnnouncementEntity>,
): List<AnnouncementEntity> = db.withTransaction {
    val existingUrls = dao.existingUrls(entities.map { it.url }).toSet()
    val appendable = entities
        .filterNot { it.url in existingUrls }
        .distinctBy { it.id }
    dao.upsertAll(appendable)
    appendable
}
