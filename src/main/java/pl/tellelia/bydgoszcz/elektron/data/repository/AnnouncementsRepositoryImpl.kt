package pl.tellelia.bydgoszcz.elektron.data.repository

import pl.tellelia.bydgoszcz.elektron.data.local.AnnouncementDao
import pl.tellelia.bydgoszcz.elektron.data.local.AnnouncementEntity

class AnnouncementsRepositoryImpl(
  private val dao: AnnouncementDao,
  private val favoritesStore: FavoriteAnnouncementsStore,
) {

    /** Writes the current favorites list from the database to [favoritesStore]. */
    private suspend fun persistFavorites() {
        favoritesStore.write(dao.getFavorites())
    }

    /**
     * Upserts [merged] rows. A row already in the database is kept, marked as favorite,
     * and keeps its stored [AnnouncementEntity.fullHtml] unless that is missing.
     */
    private suspend fun mergeFavoriteHtml(merged: List<AnnouncementEntity>) {
        val existing = dao.getByIds(merged.map { it.id }).associateBy { it.id }
        dao.upsertAll(merged.map { entity ->
            val old = existing[entity.id]
            if (old != null) {
                // Only fullHtml and isFavorite change on an existing row; every other field keeps
                // its stored value and ignores the incoming entity. A stored null fullHtml falls
                // back to the incoming one.
                old.copy(fullHtml = old.fullHtml ?: entity.fullHtml, isFavorite = true)
            } else {
                // New ids are inserted exactly as given, favorite flag included.
                entity
            }
        })
    }

}
