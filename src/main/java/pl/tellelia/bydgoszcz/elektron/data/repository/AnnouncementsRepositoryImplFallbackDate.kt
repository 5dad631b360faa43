package pl.tellelia.bydgoszcz.elektron.data.repository

import java.time.Instant
import kotlinx.coroutines.flow.first

/**
 * The date an archive entry gets when its article page gives none: that of the oldest stored
 * announcement, so the entry lists after the ones already shown; the current time while nothing is
 * stored.
 */
internal suspend fun AnnouncementsRepositoryImpl.fallbackDate(): Instant =
    dao.observeAll().first().lastOrNull()?.let { Instant.ofEpochSecond(it.publishedAtEpochSeconds) } ?: Instant.now()
