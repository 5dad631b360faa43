/*
 * Runs clearFavoritesInTransaction inside one Room transaction and returns its result.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.room.withTransaction

internal suspend fun AnnouncementsRepositoryImpl.clearFavoritesInDatabase(): Int =
    db.withTransaction {
        clearFavoritesInTransaction()
    }
