package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/**
 * Each query and write here is run by SchoolClassDao_Impl, which follows the rules stated on that
 * class.
 */
@Dao
interface SchoolClassDao {
    /**
     * The query has no ORDER BY, so callers must not rely on the order of the rows.
     */
    @Query("SELECT * FROM school_classes")
    suspend fun getAll(): List<SchoolClassEntity>

    @Query("SELECT * FROM school_classes")
    fun observeAll(): Flow<List<SchoolClassEntity>>

    /**
     * An item whose id is already stored overwrites every column of that row.
     */
    @Upsert
    suspend fun upsertAll(items: List<SchoolClassEntity>)

    /** Deletes every row whose key is not in [ids]. */
    @Query("DELETE FROM school_classes WHERE id NOT IN (:ids)")
    suspend fun deleteExcept(ids: List<String>)
}
