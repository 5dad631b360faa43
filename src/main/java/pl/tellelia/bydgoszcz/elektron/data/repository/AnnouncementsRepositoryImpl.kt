package pl.tellelia.bydgoszcz.elektron.data.repository

import java.time.Instant
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pl.tellelia.bydgoszcz.elektron.data.local.AnnouncementDao
import pl.tellelia.bydgoszcz.elektron.data.local.AnnouncementEntity
import pl.tellelia.bydgoszcz.elektron.data.local.AppDatabase
import pl.tellelia.bydgoszcz.elektron.data.mapper.AnnouncementMapper
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.AnnouncementsSource
import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement
import pl.tellelia.bydgoszcz.elektron.domain.repository.AnnouncementsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.NotificationsRepository

/**
 * The school's announcements: the two RSS feeds, older archive pages, article bodies and the
 * favourites, which are also kept in [favoritesStore] so they survive a cleared database.
 */
class AnnouncementsRepositoryImpl(
  internal val source: AnnouncementsSource,
  internal val dao: AnnouncementDao,
  internal val db: AppDatabase,
  internal val favoritesStore: FavoriteAnnouncementsStore,
  internal val notifications: NotificationsRepository?,
) : AnnouncementsRepository {

    internal val favoritesMutex = Mutex()
    internal val archiveMutex = Mutex()
    internal val articleMutex = Mutex()

    /** The archive page the next loadOlderPages call fetches first; null before the first call. */
    @Volatile
    internal var nextArchivePage: Int? = null

    /** Every stored announcement, newest first. */
    @Suppress("UNCHECKED_CAST")
    fun observeAll(): Flow<List<Announcement>> = ReaderFlow(dao.observeAll(), 4) as Flow<List<Announcement>>

    @Suppress("UNCHECKED_CAST")
    override fun observeById(id: String): Flow<Announcement?> = ReaderFlow(dao.observeById(id), 5) as Flow<Announcement?>

    override suspend fun getAll(): List<Announcement> = loadAllAnnouncements()

    /**
     * Reads both feeds and stores what they list. Fails only when both feeds fail; the first
     * feed's error is reported then.
     */
    suspend fun refresh(): Result<Unit> = coroutineScope {
        restoreFavorites()
        val (news, latest) = fetchBothFeeds(this)
        if (news.isFailure && latest.isFailure) return@coroutineScope Result.failure(news.exceptionOrNull()!!)
        val items = news.getOrDefault(emptyList()) + latest.getOrDefault(emptyList())
        // An item without a date counts as published now.
        val now = Instant.now()
        saveFreshEntities(items.map { AnnouncementMapper.toEntity(it, now) }.distinctBy { it.id })
        Result.success(Unit)
    }

    /** Stores [ann] as given, favourite and read flags included. */
    internal suspend fun upsertInTransaction(ann: Announcement) {
        dao.upsertAll(listOf(AnnouncementMapper.toEntity(ann)))
    }

    /** Puts back favourites the database lost (a cleared or recreated database) from [favoritesStore]. */
    internal suspend fun restoreFavorites() {
        favoritesMutex.withLock {
            val saved = favoritesStore.read() ?: return
            if (saved.isNotEmpty()) mergeFavoriteHtml(saved)
        }
    }

    /** Writes the current favorites list from the database to [favoritesStore]. */
    internal suspend fun persistFavorites() {
        favoritesStore.write(dao.getFavorites())
    }

    /**
     * Upserts [merged] rows. A row already in the database is kept, marked as favorite,
     * and keeps its stored [AnnouncementEntity.fullHtml] unless that is missing.
     */
    private suspend fun mergeFavoriteHtml(merged: List<AnnouncementEntity>) {
        val existing = dao.getByIds(merged.map { it.id }).associateBy { it.id }
        dao.upsertAll(merged.map { entity ->
            val old = existing[entity.id]
            if (old != null) {
                // Only fullHtml and isFavorite change on an existing row; every other field keeps
                // its stored value and ignores the incoming entity. A stored null fullHtml falls
                // back to the incoming one.
                old.copy(fullHtml = old.fullHtml ?: entity.fullHtml, isFavorite = true)
            } else {
                // New ids are inserted exactly as given, favorite flag included.
                entity
            }
        })
    }

}
