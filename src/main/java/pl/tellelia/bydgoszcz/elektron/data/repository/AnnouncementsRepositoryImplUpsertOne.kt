/*
 * Upserts one announcement in a single Room transaction, calling restoreFavorites before it and
 * persistFavorites after it.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.room.withTransaction

import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement

suspend fun AnnouncementsRepositoryImpl.upsertOneAndPersist(ann: Announcement) {
    restoreFavorites()
    db.withTransaction { upsertInTransaction(ann) }
    persistFavorites()
}
