package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/**
 * Each query and write here is run by SchoolNoticeDao_Impl, which follows the rules stated on that
 * class.
 */
@Dao
interface SchoolNoticeDao {
    /** Notices dated [day] (epoch day) or later, in day order. */
    @Query("SELECT * FROM school_notices WHERE dateEpochDay >= :day ORDER BY dateEpochDay")
    fun observeFrom(day: Long): Flow<List<SchoolNoticeEntity>>

    /** Clears the days a fresh page lists, before its notices are written. */
    @Query("DELETE FROM school_notices WHERE dateEpochDay IN (:days)")
    suspend fun deleteForDays(days: List<Long>)

    /**
     * Rows are keyed by dateEpochDay, so a second notice for the same day replaces the first one.
     */
    @Upsert
    suspend fun upsert(notice: SchoolNoticeEntity)
}
