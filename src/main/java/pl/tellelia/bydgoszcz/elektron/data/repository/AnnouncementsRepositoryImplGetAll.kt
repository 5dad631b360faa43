package pl.tellelia.bydgoszcz.elektron.data.repository

import kotlinx.coroutines.flow.first

import pl.tellelia.bydgoszcz.elektron.data.mapper.AnnouncementMapper

/**
 * Takes one snapshot from the observed query and maps each entity to the domain model.
 */
internal suspend fun AnnouncementsRepositoryImpl.loadAllAnnouncements() =
    dao.observeAll().first().map(AnnouncementMapper::toDomain)
