package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface AnnouncementDao {
    /** All announcements, newest first. */
    @Query("SELECT * FROM announcements ORDER BY publishedAtEpochSeconds DESC")
    fun observeAll(): Flow<List<AnnouncementEntity>>

    /**
     * Emits null while no row has this id, and emits null again after the row is deleted.
     */
    @Query("SELECT * FROM announcements WHERE id = :id")
    fun observeById(id: String): Flow<AnnouncementEntity?>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM announcements WHERE id = :id")
    suspend fun getById(id: String): AnnouncementEntity?

    @Query("SELECT * FROM announcements WHERE id IN (:ids)")
    suspend fun getByIds(ids: List<String>): List<AnnouncementEntity>

    /**
     * Only favourites, newest first.
     */
    @Query("SELECT * FROM announcements WHERE isFavorite = 1 ORDER BY publishedAtEpochSeconds DESC")
    suspend fun getFavorites(): List<AnnouncementEntity>

    /** Those of [urls] that are already stored. */
    @Query("SELECT url FROM announcements WHERE url IN (:urls)")
    suspend fun existingUrls(urls: List<String>): List<String>

    /** Publication time of the newest stored announcement, or null when there is none. */
    @Query("SELECT MAX(publishedAtEpochSeconds) FROM announcements")
    suspend fun newestEpochSeconds(): Long?

    @Upsert
    suspend fun upsertAll(items: List<AnnouncementEntity>)

    /**
     * Changes only fullHtml. An unknown id updates no row and raises no error.
     */
    @Query("UPDATE announcements SET fullHtml = :html WHERE id = :id")
    suspend fun updateArticle(id: String, html: String)

    /** Unmarks every favourite; returns how many there were. */
    @Query("UPDATE announcements SET isFavorite = 0 WHERE isFavorite = 1")
    suspend fun clearFavorites(): Int

    /**
     * Returns 0 on an empty table.
     */
    @Query("SELECT COUNT(*) FROM announcements")
    suspend fun count(): Int

    /** Deletes the announcements the developer tools made (source [DEV_SOURCE]); returns how many. */
    @Query("DELETE FROM announcements WHERE source = '$DEV_SOURCE'")
    suspend fun deleteDevEntries(): Int

    /**
     * DEV_SOURCE is placed into deleteDevEntries' query text, so it must stay a compile-time
     * constant.
     */
    companion object {
        /** [AnnouncementEntity.source] of announcements made by the developer tools. */
        const val DEV_SOURCE: String = "DEV"
    }
}
