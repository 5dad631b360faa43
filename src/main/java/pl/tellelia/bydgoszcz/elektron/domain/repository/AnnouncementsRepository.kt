package pl.tellelia.bydgoszcz.elektron.domain.repository

import kotlinx.coroutines.flow.Flow
import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement

/** Repository for the school's announcements. */
interface AnnouncementsRepository {

    /** One stored announcement; null while it is not stored. */
    fun observeById(id: String): Flow<Announcement?>

    /** Every stored announcement, newest first. */
    suspend fun getAll(): List<Announcement>

    /** The result of loading older archive pages: [added] announcements, and whether the archive [reachedEnd]. */
    data class OlderResult(val added: Int, val reachedEnd: Boolean)
}
