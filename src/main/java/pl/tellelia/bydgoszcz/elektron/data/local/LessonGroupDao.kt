package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface LessonGroupDao {
    /** Groups of the lessons [lessonIds], each lesson's groups in [LessonGroupEntity.sortOrder]. */
    @Query("SELECT * FROM lesson_groups WHERE lessonId IN (:lessonIds) ORDER BY lessonId, sortOrder")
    suspend fun getForLessons(lessonIds: List<String>): List<LessonGroupEntity>

    @Upsert
    suspend fun upsertAll(groups: List<LessonGroupEntity>)
}
