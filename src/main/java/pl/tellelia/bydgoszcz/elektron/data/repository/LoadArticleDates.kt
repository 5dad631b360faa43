/*
 * Fetches dates for all items concurrently, one async each; results keep input order, with null
 * where a fetch failed.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import java.time.Instant
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.ArchiveItemDto

internal suspend fun AnnouncementsRepositoryImpl.loadDates(fresh: List<ArchiveItemDto>): List<Instant?> = coroutineScope {
    fresh.map { dto -> async { loadArticleDate(dto) } }.awaitAll()
}
