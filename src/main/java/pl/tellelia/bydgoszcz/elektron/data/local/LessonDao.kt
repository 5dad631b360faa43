/*
 * Declares the Room queries over stored lessons. Each lesson is keyed by class id and by a date
 * held as an epoch-day number, so callers can read, watch, count, prune and batch-write one
 * class's lessons over a day range whose bounds are both included.
 */
package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface LessonDao {
    /** Lessons of [classId] dated from [from] to [to] (epoch days, both included), in day and lesson order. */
    @Query("SELECT * FROM lessons WHERE classId = :classId AND dateEpochDay BETWEEN :from AND :to ORDER BY dateEpochDay, number")
    suspend fun getForRange(classId: String, from: Long, to: Long): List<LessonEntity>

    /**
     * Returns the same rows in the same order as getForRange, but as a Flow that emits again after
     * each change to the lessons table.
     */
    @Query("SELECT * FROM lessons WHERE classId = :classId AND dateEpochDay BETWEEN :from AND :to ORDER BY dateEpochDay, number")
    fun observeForRange(classId: String, from: Long, to: Long): Flow<List<LessonEntity>>

    @Query("SELECT COUNT(*) FROM lessons WHERE classId = :classId AND dateEpochDay BETWEEN :from AND :to")
    suspend fun countForRange(classId: String, from: Long, to: Long): Int

    /** Every class that has stored lessons. */
    @Query("SELECT DISTINCT classId FROM lessons")
    suspend fun classIds(): List<String>

    @Query("DELETE FROM lessons WHERE classId = :classId")
    suspend fun deleteForClass(classId: String)

    @Query("DELETE FROM lessons WHERE classId = :classId AND dateEpochDay BETWEEN :from AND :to")
    suspend fun deleteForRange(classId: String, from: Long, to: Long)

    /**
     * Uses strict less-than: with day 100, a lesson on day 99 is deleted and one on day 100 stays.
     */
    @Query("DELETE FROM lessons WHERE dateEpochDay < :day")
    suspend fun deleteOlderThan(day: Long)

    @Upsert
    suspend fun upsertAll(lessons: List<LessonEntity>)
}
