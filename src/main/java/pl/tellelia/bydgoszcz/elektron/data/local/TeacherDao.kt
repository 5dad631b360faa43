package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface TeacherDao {
    @Query("SELECT * FROM teachers")
    suspend fun getAll(): List<TeacherEntity>

    /**
     * New codes are inserted and existing codes are updated in place, keyed by code.
     */
    @Upsert
    suspend fun upsertAll(items: List<TeacherEntity>)

    /** Deletes every row whose key is not in [codes]. */
    @Query("DELETE FROM teachers WHERE code NOT IN (:codes)")
    suspend fun deleteExcept(codes: List<String>)
}
