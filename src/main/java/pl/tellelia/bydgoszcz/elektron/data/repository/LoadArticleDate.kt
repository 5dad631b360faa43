/*
 * Fetches the date of one archive item's article, returning null on any failure except
 * cancellation, so one bad page reads as an unknown date.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import java.time.Instant
import java.util.concurrent.CancellationException
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.ArchiveItemDto
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseRssAnnouncementsSource

internal suspend fun AnnouncementsRepositoryImpl.loadArticleDate(dto: ArchiveItemDto): Instant? = try {
    (source as ZseRssAnnouncementsSource).fetchArticleDate(dto.url)
} catch (error: CancellationException) {
    throw error
} catch (error: Throwable) {
    null
}
