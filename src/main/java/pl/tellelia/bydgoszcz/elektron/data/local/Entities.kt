package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/** A class from the timetable's class list. */
@Entity(tableName = "school_classes")
data class SchoolClassEntity(
    @PrimaryKey val id: String,
    val fullName: String,
    val shortName: String,
    val url: String,
)

/** A teacher from the class list, keyed by the short code shown in plans. */
@Entity(tableName = "teachers")
data class TeacherEntity(
    @PrimaryKey val code: String,
    val fullName: String,
    val url: String,
)

/** A room from the class list. */
@Entity(tableName = "rooms")
data class RoomEntity(
    @PrimaryKey val id: String,
    val name: String,
    val url: String,
)

/** One lesson slot of a class on one date; its subjects, teachers and rooms are [LessonGroupEntity] rows. */
@Entity(
    tableName = "lessons",
    indices = [Index("classId"), Index("dateEpochDay")],
)
/**
 * Only id is a key, so two rows with the same class, date and number are allowed.
 */
data class LessonEntity(
    @PrimaryKey val id: String,
    val classId: String,
    val className: String,
    val dateEpochDay: Long,
    val dayOfWeekIso: Int,
    val number: Int,
    val timeFrom: String,
    val timeTo: String,
    val note: String?,
)

/** One group of a lesson, in the order the plan lists them. */
@Entity(
    tableName = "lesson_groups",
    primaryKeys = ["lessonId", "sortOrder"],
    foreignKeys = [
        ForeignKey(
            entity = LessonEntity::class,
            parentColumns = ["id"],
            childColumns = ["lessonId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("lessonId")],
)
/**
 * sortOrder is unique within one lesson, so two groups of a lesson cannot share it. Room enables
 * foreign keys, so a group needs its lesson row present first, and deleting a lesson deletes its
 * groups.
 */
data class LessonGroupEntity(
    val lessonId: String,
    val sortOrder: Int,
    val subject: String?,
    val teacherCode: String?,
    val teacherUrl: String?,
    val teacherFullName: String?,
    val room: String?,
    val roomUrl: String?,
    val groupLabel: String?,
    val classRef: String?,
)

/** One substitution entry from the substitutions page. */
@Entity(
    tableName = "substitutions",
    indices = [Index("dateEpochDay"), Index("classShortName")],
)
/**
 * originalSubject stays nullable because MIGRATION_1_2 added it without a default, so rows from
 * version 1 hold NULL.
 */
data class SubstitutionEntity(
    @PrimaryKey val id: String,
    val dateEpochDay: Long,
    val lessonNumber: Int,
    val classShortName: String,
    val groupNumber: Int?,
    val roomOrInfo: String,
    val substituteTeacher: String?,
    val notes: String?,
    val originalTeacher: String,
    val originalSubject: String?,
)

/** One announcement from the school's feeds or archive. */
@Entity(
    tableName = "announcements",
    indices = [Index("publishedAtEpochSeconds")],
)
/**
 * The defaultValue of isFavorite must stay 0 to match MIGRATION_2_3. The Kotlin default false only
 * applies to constructor calls, not to rows already stored.
 */
data class AnnouncementEntity(
    @PrimaryKey val id: String,
    val title: String,
    val url: String,
    val publishedAtEpochSeconds: Long,
    val excerpt: String?,
    val coverImageUrl: String?,
    val fullHtml: String?,
    val isRead: Boolean,
    val source: String,
    @ColumnInfo(defaultValue = "0") val isFavorite: Boolean = false,
)

/** One row of the in-app notification feed. */
@Entity(
    tableName = "notifications",
    indices = [Index("createdAtEpochSeconds")],
)
data class NotificationItemEntity(
    @PrimaryKey val id: String,
    val type: String,
    val title: String,
    val body: String,
    val deepLink: String?,
    val createdAtEpochSeconds: Long,
    val readAtEpochSeconds: Long?,
)

/** State of one synchronised resource, keyed by name. */
@Entity(tableName = "sync_state")
data class SyncStateEntity(
    @PrimaryKey val key: String,
    val lastSyncEpochSeconds: Long,
    val status: String,
    val message: String?,
)

/** The school's notice for one day of the substitutions page; [images] holds one URL a line. */
@Entity(tableName = "school_notices")
data class SchoolNoticeEntity(
    @PrimaryKey val dateEpochDay: Long,
    val text: String,
    @ColumnInfo(defaultValue = "") val images: String = "",
    val updated: String?,
)
