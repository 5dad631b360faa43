package pl.tellelia.bydgoszcz.elektron.data.repository

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.withLock

/**
 * Restores favorites before taking the mutex, then clears under the lock so concurrent favorites
 * writers cannot interleave.
 */
internal suspend fun AnnouncementsRepositoryImpl.clearFavoritesLocked(): Int {
    restoreFavorites()
    return favoritesMutex.withLock {
        // Database and favorites store are cleared together, even if the caller is cancelled.
        withContext(NonCancellable) {
            clearFavoritesInDatabase()
        }
    }
}
