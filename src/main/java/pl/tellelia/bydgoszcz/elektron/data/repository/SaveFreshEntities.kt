package pl.tellelia.bydgoszcz.elektron.data.repository

import pl.tellelia.bydgoszcz.elektron.data.local.AnnouncementEntity

/**
 * Saves freshly fetched entities to the database, keeping the stored full HTML and favourite flag,
 * and writes only entities that differ from the stored ones.
 */
suspend fun AnnouncementsRepositoryImpl.saveFreshEntities(freshEntities: List<AnnouncementEntity>) {
    val ids = freshEntities.map { it.id }
    val existingById = dao.getByIds(ids).associateBy { it.id }
    val merged = freshEntities.map { fresh ->
        val existing = existingById[fresh.id] ?: return@map fresh
        // A stored fullHtml wins over the fresh one, which is used only when nothing is stored;
        // the favourite flag always comes from the database.
        fresh.copy(
            fullHtml = existing.fullHtml ?: fresh.fullHtml,
            isFavorite = existing.isFavorite,
        )
    }.filter { it != existingById[it.id] }
    dao.upsertAll(merged)
    // Runs after every upsert, so dev entries are removed even when no merged rows changed.
    dao.deleteDevEntries()
}
