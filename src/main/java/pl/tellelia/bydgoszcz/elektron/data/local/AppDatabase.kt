/*
 * Declares the Room database over ten entity tables at schema version 5, the target that
 * DatabaseMigrations.ALL steps up to; Room implements each abstract DAO getter below.
 */
package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

/** The app's Room database, stored as "elektron.db"; [AppDatabase_Impl] is its generated form. */
@Database(
    entities = [
        SchoolClassEntity::class,
        TeacherEntity::class,
        RoomEntity::class,
        LessonEntity::class,
        LessonGroupEntity::class,
        SubstitutionEntity::class,
        AnnouncementEntity::class,
        NotificationItemEntity::class,
        SyncStateEntity::class,
        SchoolNoticeEntity::class,
    ],
    version = 5,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun schoolClassDao(): SchoolClassDao
    abstract fun teacherDao(): TeacherDao
    abstract fun roomDao(): RoomDao
    /**
     * Lesson rows cascade on delete to their lesson_groups rows through LessonGroupEntity's
     * foreign key, so removing lessons here also drops their groups.
     */
    abstract fun lessonDao(): LessonDao
    abstract fun lessonGroupDao(): LessonGroupDao
    abstract fun substitutionDao(): SubstitutionDao
    abstract fun announcementDao(): AnnouncementDao
    abstract fun notificationDao(): NotificationDao
    abstract fun syncStateDao(): SyncStateDao
    abstract fun schoolNoticeDao(): SchoolNoticeDao
}
