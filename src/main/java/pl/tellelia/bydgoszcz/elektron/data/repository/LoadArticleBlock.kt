/*
 * Loads and saves the full article HTML for one stored announcement, fetching it when forced, when
 * none is saved, or when the saved copy lacks the version 2 marker. The work runs under
 * articleMutex after restoreFavorites, and favorites are saved again when the entry is one. Errors
 * become Result.failure, but cancellation is rethrown.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock
import pl.tellelia.bydgoszcz.elektron.data.mapper.ArticleContent
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseRssAnnouncementsSource
import pl.tellelia.bydgoszcz.elektron.domain.model.ArticleContentException

internal suspend fun AnnouncementsRepositoryImpl.loadArticleBlock(id: String, force: Boolean): Result<Unit> = try {
        restoreFavorites()
        articleMutex.withLock {
            val entity = dao.getById(id) ?: throw IOException("Brak zapisanego ogłoszenia")
            val hasHtml = !entity.fullHtml.isNullOrBlank()
            // Saved content without the version 2 format marker is fetched again.
            val needsUpgrade = hasHtml && (entity.fullHtml?.let { html ->
                ArticleContent.MARKER.find(html)?.groupValues?.get(1)?.toIntOrNull() != 2
            } ?: false)
            if (force || !hasHtml || needsUpgrade) {
                val html = try {
                    (source as ZseRssAnnouncementsSource).fetchArticleHtml(entity.url)
                } catch (error: CancellationException) {
                    // Cancellation is rethrown first so the general Exception branch below does
                    // not swallow it.
                    throw error
                } catch (error: Exception) {
                    // A failed upgrade that was not forced keeps the older saved HTML and still
                    // returns success; a needed or forced fetch reports the error.
                    if (!needsUpgrade || force) throw error
                    return@withLock
                }
                if (html.isNullOrBlank()) {
                    if (!needsUpgrade || force) throw ArticleContentException()
                    return@withLock
                }
                // Removes the first marker found in the fetched page, then prepends the version 2
                // marker, so the next load finds version 2 and skips the fetch.
                dao.updateArticle(id, "<!--eLektron-article:2-->" + ArticleContent.MARKER.replaceFirst(html, ""))
                val updated = dao.getById(id)
                if (updated?.isFavorite == true) {
                    persistFavorites()
                }
            }
        }
        Result.success(Unit)
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        Result.failure(error)
    }
