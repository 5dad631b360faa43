package pl.tellelia.bydgoszcz.elektron.data.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.RssItemDto

/**
 * Fetches both RSS feeds in parallel and returns them as a pair.
 * A single feed failure does not affect the other.
 */
suspend fun AnnouncementsRepositoryImpl.fetchBothFeeds(
    scope: CoroutineScope,
): Pair<Result<List<RssItemDto>>, Result<List<RssItemDto>>> {
    // Both requests start before either await, so total time is roughly the slower feed, not the
    // sum.
    val newsDeferred = scope.async { fetchNewsFeed() }
    val latestDeferred = scope.async { fetchLatestFeed() }
    // Neither fetch throws except on cancellation, so awaiting news first never skips the latest
    // result.
    return newsDeferred.await() to latestDeferred.await()
}
