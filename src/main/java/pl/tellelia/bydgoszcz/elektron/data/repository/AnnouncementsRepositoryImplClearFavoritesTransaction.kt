/*
 * Empties the DAO favorites, then the favorites store, returning the DAO's Int.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

internal suspend fun AnnouncementsRepositoryImpl.clearFavoritesInTransaction(): Int {
    val removed = dao.clearFavorites()
    favoritesStore.write(emptyList())
    return removed
}
