/*
 * Loads older announcements from the archive feed page by page, holding archiveMutex so calls run
 * one at a time over the shared nextArchivePage cursor. The public entry wraps the locked loop in
 * a Result. Each round fetches a page, drops URLs already stored, dates and inserts the rest, then
 * advances the cursor.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.withLock
import pl.tellelia.bydgoszcz.elektron.data.local.AnnouncementEntity
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseRssAnnouncementsSource
import pl.tellelia.bydgoszcz.elektron.domain.repository.AnnouncementsRepository

internal suspend fun AnnouncementsRepositoryImpl.loadOlderPages(): Result<AnnouncementsRepository.OlderResult> =
    try {
        val result = archiveMutex.withLock { loadOlderPagesLocked() }
        Result.success(result)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still cancels instead of returning a failed
        // Result.
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }

/** Fetches pages until a page has new items (or up to a cap / end of archive). */
private suspend fun AnnouncementsRepositoryImpl.loadOlderPagesLocked(): AnnouncementsRepository.OlderResult {
    // A null cursor means no archive page has been read yet, so reading starts at page 1.
    var page = nextArchivePage ?: 1
    var firstAdded = 0
    var rounds = 0

    // Stops at the first round that inserts rows, or after 6 fetches; six pages of known URLs
    // return 0 added with reachedEnd false and the cursor six pages further on.
    while (firstAdded == 0 && rounds < 6) {
        val items = (source as ZseRssAnnouncementsSource).fetchArchivePage(page)
        rounds++

        if (items.isEmpty()) {
            // The cursor stays on the empty page, so the next call fetches it again.
            nextArchivePage = page // stays; nothing more
            return AnnouncementsRepository.OlderResult(0, reachedEnd = true)
        }

        val existing = dao.existingUrls(items.map { it.url }).toSet()
        val fresh = items.filter { it.url !in existing }

        if (fresh.isNotEmpty()) {
            val dates = coroutineScope { loadDates(fresh) }
            // dates lines up with fresh by index; an entry with no date uses fallbackDate().
            val entities = fresh.mapIndexed { i, dto ->
                AnnouncementEntity(
                    id = dto.url,
                    title = dto.title,
                    url = dto.url,
                    publishedAtEpochSeconds = (dates[i] ?: fallbackDate()).epochSecond,
                    excerpt = dto.excerpt,
                    coverImageUrl = dto.imageUrl,
                    null,
                    false,
                    "RSS_NEWS",
                )
            }
            val insert = suspend { insertKeepingReadState(entities) }
            // With notifications wired in, the insert runs under their lock.
            // Archive rows older than the newest stored one are marked seen, so they never notify.
            val notifications = this.notifications
            val inserted = if (notifications == null) {
                insert()
            } else {
                (notifications as NotificationsRepositoryImpl).withNotifyLock {
                    filterInsertedAnnouncements(notifications, insert)
                }
            }
            // Counts only the rows the insert reports, which can be fewer than fresh.
            firstAdded = inserted.size
        }
        page++
    }

    // Points at the page after the last one fetched.
    nextArchivePage = page
    return AnnouncementsRepository.OlderResult(firstAdded, reachedEnd = false)
}
