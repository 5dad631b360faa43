/*
 * Keeps notification bookkeeping in sync_state rows keyed by the companion constants. For the two
 * flags only the existence of the row counts. Seen sets are comma-joined messages that reader id 9
 * parses back. The last sync error is one row whose status and message are rewritten on each
 * report. Every write goes through put, which stamps the row with the current time, so each key
 * holds its latest state and the moment it was written.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pl.tellelia.bydgoszcz.elektron.data.local.NotificationDao
import pl.tellelia.bydgoszcz.elektron.data.local.SyncStateDao
import pl.tellelia.bydgoszcz.elektron.data.local.SyncStateEntity
import pl.tellelia.bydgoszcz.elektron.domain.repository.NotificationsRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.MappingFlowCollector

/**
 * Seen sets, first-sync flags and the last sync error, each one sync_state row; a set is kept
 * comma-joined in the row's message and read back by [RepositoryReader] id 9.
 */
class NotificationsRepositoryImpl(
    private val notificationDao: NotificationDao,
    private val syncStateDao: SyncStateDao,
) : NotificationsRepository {

    /** Held while new entries are stored and marked seen, so a notification check never sees half of it. */
    private val notifyMutex = Mutex()

    /**
     * Serializes callers through the single notifyMutex. A kotlinx Mutex is not reentrant, so a
     * block that calls withNotifyLock again waits on itself forever.
     */
    suspend fun <T> withNotifyLock(block: suspend () -> T): T = notifyMutex.withLock { block() }

    private suspend fun put(key: String, status: String, message: String?) {
        // The time is kept in whole epoch seconds. The row goes through upsert under its key, so a
        // later put for the same key replaces the earlier status and message.
        syncStateDao.upsert(SyncStateEntity(key, System.currentTimeMillis() / 1000, status, message))
    }

    /**
     * first() takes the row flow's first emission, so the stored set is read once and not
     * followed. With no row the reader gets null and yields an empty set. The cast holds because
     * reader id 9 emits a Set of strings on every path.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun getSet(key: String): Set<String> =
        ReaderFlow(syncStateDao.observe(key), 9).first() as Set<String>

    /**
     * An empty set is stored as an empty message and reads back as empty. {a, b} is stored as
     * "a,b" and read back as {a, b}. An id that itself holds a comma reads back as several ids.
     */
    private suspend fun setSet(key: String, values: Set<String>) = put(key, "ok", values.joinToString(","))

    /**
     * Only whether a row exists is checked here, whatever its status or message says.
     */
    override suspend fun isInitialSyncDone(): Boolean = syncStateDao.get(INITIAL_SYNC) != null
    override suspend fun setInitialSyncDone() = put(INITIAL_SYNC, "ok", null)

    override suspend fun isSeenStoreReady(): Boolean = syncStateDao.get(SEEN_STORE) != null
    override suspend fun markSeenStoreReady() = put(SEEN_STORE, "ok", null)

    override suspend fun getSeenSubstitutionIds(): Set<String> = getSet(SEEN_SUBSTITUTIONS)
    override suspend fun setSeenSubstitutionIds(ids: Set<String>) = setSet(SEEN_SUBSTITUTIONS, ids)
    override suspend fun getSeenSubstitutionFingerprints(): Set<String> = getSet(SEEN_FINGERPRINTS)
    override suspend fun setSeenSubstitutionFingerprints(fingerprints: Set<String>) = setSet(SEEN_FINGERPRINTS, fingerprints)
    override suspend fun getSeenAnnouncementIds(): Set<String> = getSet(SEEN_ANNOUNCEMENTS)
    override suspend fun setSeenAnnouncementIds(ids: Set<String>) = setSet(SEEN_ANNOUNCEMENTS, ids)

    override val lastSyncError: Flow<String?> =
        flow { syncStateDao.observe(SYNC).collect(MappingFlowCollector(this, 9)) }

    /**
     * Any non-null message, even an empty one, sets status "error". Null stores status "ok" with
     * no message.
     */
    override suspend fun setLastSyncError(message: String?) =
        put(SYNC, if (message == null) "ok" else "error", message)

    companion object {
        const val SYNC = "sync"
        const val INITIAL_SYNC = "initial_sync"
        const val SEEN_STORE = "seen_store"
        const val SEEN_SUBSTITUTIONS = "seen_substitutions"
        const val SEEN_FINGERPRINTS = "seen_fingerprints"
        const val SEEN_ANNOUNCEMENTS = "seen_announcements"
    }
}
