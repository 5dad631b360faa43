package pl.tellelia.bydgoszcz.elektron.domain.repository

import kotlinx.coroutines.flow.Flow

/**
 * Repository for notifications: what has been seen already, so only fresh entries notify, the
 * first-sync flags and the last sync error.
 */
interface NotificationsRepository {
    /**
     * The first-sync flag can only be set through this interface, never cleared.
     */
    suspend fun isInitialSyncDone(): Boolean
    suspend fun setInitialSyncDone()

    /** Whether the seen sets have been written once, so they can be compared against. */
    suspend fun isSeenStoreReady(): Boolean
    /**
     * Like the first-sync flag, it has no way back to false here.
     */
    suspend fun markSeenStoreReady()

    /**
     * The seen sets: entries outside them count as fresh and may notify.
     */
    suspend fun getSeenSubstitutionIds(): Set<String>
    suspend fun setSeenSubstitutionIds(ids: Set<String>)
    suspend fun getSeenSubstitutionFingerprints(): Set<String>
    suspend fun setSeenSubstitutionFingerprints(fingerprints: Set<String>)
    suspend fun getSeenAnnouncementIds(): Set<String>
    suspend fun setSeenAnnouncementIds(ids: Set<String>)

    /** The message of the last failed sync; null after a successful one. */
    val lastSyncError: Flow<String?>

    /** Records [message] as the last sync error; null clears it. */
    suspend fun setLastSyncError(message: String?)
}
