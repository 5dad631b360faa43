package pl.tellelia.bydgoszcz.elektron.data.repository

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.RssItemDto
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseRssAnnouncementsSource

/**
 * Default feed (rss.xml).
 * Any failure other than cancellation is returned as a failed Result so rsslatest.xml can still be used.
 */
suspend fun AnnouncementsRepositoryImpl.fetchNewsFeed(): Result<List<RssItemDto>> =
    try {
        // Network and parsing run on the IO dispatcher; a ClassCastException from the cast also
        // ends up in the failed Result.
        Result.success(
            withContext(Dispatchers.IO) {
                (source as ZseRssAnnouncementsSource)
                    .fetchFeed("https://school.example/rss.xml", RssItemDto.Source.RSS_NEWS)
            }
        )
    } catch (e: CancellationException) {
        // Cancellation must propagate, otherwise a cancelled refresh would look like a feed error.
        throw e
    } catch (e: Throwable) {
        // Every other Throwable becomes a failure so the latest feed can still be shown.
        Result.failure(e)
    }
