/*
 * Delegates to dao.deleteDevEntries and returns its Int result unchanged.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

internal suspend fun AnnouncementsRepositoryImpl.deleteSimulatedEntries(): Int =
    dao.deleteDevEntries()
