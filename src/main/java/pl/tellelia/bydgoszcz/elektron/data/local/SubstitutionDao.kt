package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/**
 * Each query and write here is run by SubstitutionDao_Impl, which follows the rules stated on that
 * class.
 */
@Dao
interface SubstitutionDao {
    /**
     * BETWEEN includes both bounds, so from 100 to 106 returns seven days. When from is greater
     * than to, the result is empty.
     */
    @Query("SELECT * FROM substitutions WHERE dateEpochDay BETWEEN :from AND :to ORDER BY dateEpochDay, lessonNumber")
    suspend fun getForRange(from: Long, to: Long): List<SubstitutionEntity>

    /**
     * This is the same query as getForRange. It emits again whenever the substitutions table
     * changes.
     */
    @Query("SELECT * FROM substitutions WHERE dateEpochDay BETWEEN :from AND :to ORDER BY dateEpochDay, lessonNumber")
    fun observeForRange(from: Long, to: Long): Flow<List<SubstitutionEntity>>

    /** Substitutions dated [day] (epoch day) or later, in day and lesson order. */
    @Query("SELECT * FROM substitutions WHERE dateEpochDay >= :day ORDER BY dateEpochDay, lessonNumber")
    fun observeFromDay(day: Long): Flow<List<SubstitutionEntity>>

    /** Clears the days a fresh page lists, before its entries are written. */
    @Query("DELETE FROM substitutions WHERE dateEpochDay IN (:days)")
    suspend fun deleteForDays(days: List<Long>)

    /**
     * Rows are matched on id, and an existing id has all of its columns overwritten.
     */
    @Upsert
    suspend fun upsertAll(items: List<SubstitutionEntity>)

    /** Deletes the substitutions the developer tools made (ids starting "dev-"); returns how many. */
    @Query("DELETE FROM substitutions WHERE id LIKE 'dev-%'")
    suspend fun deleteDevEntries(): Int
}
