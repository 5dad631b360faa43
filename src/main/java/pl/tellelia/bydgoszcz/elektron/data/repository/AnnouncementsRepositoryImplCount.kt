/*
 * Returns dao.count() directly, without mapping, caching or a transaction.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

internal suspend fun AnnouncementsRepositoryImpl.countEntries(): Int = dao.count()
