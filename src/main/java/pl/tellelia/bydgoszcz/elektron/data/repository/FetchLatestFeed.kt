package pl.tellelia.bydgoszcz.elektron.data.repository

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.RssItemDto
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseRssAnnouncementsSource

/**
 * Feed rsslatest.xml.
 * Any failure other than cancellation is returned as a failed Result so the other feed can still be used.
 */
suspend fun AnnouncementsRepositoryImpl.fetchLatestFeed(): Result<List<RssItemDto>> =
    try {
        // The cast throws ClassCastException if source is another implementation; the Throwable
        // catch below turns that into a failed Result too.
        Result.success(
            withContext(Dispatchers.IO) {
                (source as ZseRssAnnouncementsSource)
                    .fetchFeed("https://school.example/rsslatest.xml", RssItemDto.Source.RSS_LATEST)
            }
        )
    } catch (e: CancellationException) {
        // Rethrown so cancelling the caller still stops this coroutine instead of reporting a
        // normal failure.
        throw e
    } catch (e: Throwable) {
        // Catching Throwable also wraps Errors, so the caller always gets a Result unless
        // cancelled.
        Result.failure(e)
    }
