package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface RoomDao {
    /**
     * There is no ORDER BY, so rows come back in no guaranteed order.
     */
    @Query("SELECT * FROM rooms")
    suspend fun getAll(): List<RoomEntity>

    /**
     * Matched on id. An existing room has its name and url replaced.
     */
    @Upsert
    suspend fun upsertAll(items: List<RoomEntity>)

    /** Deletes every row whose key is not in [ids]. */
    @Query("DELETE FROM rooms WHERE id NOT IN (:ids)")
    suspend fun deleteExcept(ids: List<String>)
}
