/*
 * Exercises the Room database's DAOs against an in-memory instance and checks an upgrade from a
 * hand-built version 1 file. Each test builds rows through small local factories and writes them
 * with upsertAll. It then reads them back through range queries, flows and counts. The assertions
 * pin down the sort order, inclusive range bounds, cascading deletes and in-place upserts the app
 * depends on. The migration test writes raw version 1 tables with SQLiteDatabase, then opens the
 * file through Room with DatabaseMigrations.ALL and reads the migrated rows.
 */
package pl.tellelia.bydgoszcz.elektron.data.local

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.tellelia.bydgoszcz.elektron.data.mapper.SubstitutionMapper
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.SubstitutionDto

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance for each test, so every test starts with its own empty
     * in-memory database, and close() releases it afterwards.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()

    @After
    fun close() = db.close()

    /**
     * The id has the shape classId|day|number, which group rows reference, so group("o1|100|1",
     * ...) belongs to lesson("o1", 100, 1). The class id doubles as the class name, and the times
     * are fixed.
     */
    private fun lesson(classId: String, day: Long, number: Int) =
        LessonEntity("$classId|$day|$number", classId, classId, day, 1, number, "08:00", "08:45", null)

    /**
     * Only the lesson id, sort order and subject vary; the other columns are fixed or null.
     */
    private fun group(lessonId: String, order: Int, subject: String) =
        LessonGroupEntity(lessonId, order, subject, "AB", null, null, "12", null, null, null)

    @Test
    fun lessonsOfAClassForARangeWithTheirGroups() = runBlocking {
        val lessons = db.lessonDao()
        val groups = db.lessonGroupDao()
        // The rows are inserted out of order, with one day past the range and one other class, so
        // the read must filter by class and range and also sort.
        lessons.upsertAll(listOf(lesson("o1", 101, 2), lesson("o1", 100, 3), lesson("o1", 100, 1), lesson("o1", 108, 1), lesson("o2", 100, 1)))
        groups.upsertAll(listOf(group("o1|100|1", 1, "ang"), group("o1|100|1", 0, "mat"), group("o1|101|2", 0, "fiz")))

        // The range 100..106 includes both ends and leaves out day 108 and class o2. Rows are
        // ordered by day, then number: 100/1, 100/3, 101/2.
        val week = lessons.getForRange("o1", 100, 106)
        assertEquals(listOf("o1|100|1", "o1|100|3", "o1|101|2"), week.map { it.id })
        assertEquals(week, lessons.observeForRange("o1", 100, 106).first())
        assertEquals(3, lessons.countForRange("o1", 100, 106))
        assertEquals(setOf("o1", "o2"), lessons.classIds().toSet())
        // Groups follow lesson order, and within a lesson they follow sortOrder. So mat (order 0)
        // comes before ang (order 1), although ang was inserted first.
        assertEquals(listOf("mat", "ang", "fiz"), groups.getForLessons(week.map { it.id }).map { it.subject })

        // An upsert updates the stored lesson in place, so its groups stay; a delete takes them along.
        lessons.upsertAll(listOf(lesson("o1", 100, 1).copy(note = "wycieczka")))
        assertEquals("wycieczka", lessons.getForRange("o1", 100, 100).first().note)
        assertEquals(2, groups.getForLessons(listOf("o1|100|1")).size)
        // Deleting day 100 removes lessons 100/1 and 100/3 together with both groups of 100/1, so
        // only fiz of 101/2 is left.
        lessons.deleteForRange("o1", 100, 100)
        assertEquals(listOf("o1|101|2"), lessons.getForRange("o1", 100, 106).map { it.id })
        assertEquals(listOf("fiz"), groups.getForLessons(listOf("o1|100|1", "o1|101|2")).map { it.subject })
        // Every lesson before day 102 is removed, 101/2 included, so over a 0..200 range o1 keeps
        // only 108/1.
        lessons.deleteOlderThan(102)
        assertEquals(listOf("o1|108|1"), lessons.getForRange("o1", 0, 200).map { it.id })
    }

    @Test
    fun substitutionsFromADay() = runBlocking {
        val dao = db.substitutionDao()
        // Rows go through SubstitutionMapper.toEntity from a DTO with a dd.MM.yyyy date string, so
        // the stored epoch day and id come from the mapper.
        fun sub(date: String, number: Int, group: Int?, teacher: String = "Kowalski") =
            SubstitutionMapper.toEntity(SubstitutionDto(date, teacher, number, "2A", group, "s. 12", null, null))
        val monday = LocalDate.of(2024, 3, 4)
        // There are five rows: one before monday, one on monday and three the next day. Two of
        // those are in lesson 1 and differ only by teacher.
        dao.upsertAll(listOf(sub("01.03.2024", 1, null), sub("05.03.2024", 3, 2), sub("04.03.2024", 5, null), sub("05.03.2024", 1, null), sub("05.03.2024", 1, null, "Nowak")))

        // observeFromDay keeps days from monday on, so the earlier row is dropped.
        val fromMonday = dao.observeFromDay(monday.toEpochDay()).first().map(SubstitutionMapper::toDomain)
        // Rows are sorted by day, then lesson number: (4,5), (5,1), (5,1), (5,3). Both lesson-1
        // rows are kept, so the mapper's ids differ when only the teacher differs.
        assertEquals(listOf(4 to 5, 5 to 1, 5 to 1, 5 to 3), fromMonday.map { it.date.dayOfMonth to it.lessonNumber })
        assertEquals(2, fromMonday.last().groupNumber)
        assertEquals(setOf("Kowalski", "Nowak"), fromMonday.filter { it.lessonNumber == 1 }.map { it.originalTeacher }.toSet())
        // The id names the slot, so the same row from a later page replaces the stored one.
        dao.upsertAll(listOf(sub("05.03.2024", 3, 2).copy(substituteTeacher = "Zieliński")))
        // The range covers just the next day; its last row by lesson number is lesson 3, now with
        // the new substitute.
        assertEquals("Zieliński", dao.getForRange(monday.toEpochDay() + 1, monday.toEpochDay() + 1).last().substituteTeacher)

        // Deleting the next day leaves only monday's row from monday on.
        dao.deleteForDays(listOf(monday.toEpochDay() + 1))
        assertEquals(listOf(monday), dao.observeFromDay(monday.toEpochDay()).first().map { LocalDate.ofEpochDay(it.dateEpochDay) })
    }

    @Test
    fun announcementsNewestFirstKeepingFavourites() = runBlocking {
        val dao = db.announcementDao()
        // Every row has the RSS_NEWS source and isRead false; only the id, time and favourite flag
        // vary.
        fun ann(id: String, at: Long, favorite: Boolean = false) =
            AnnouncementEntity(id, "Tytuł $id", "https://school.example/$id", at, null, null, null, false, "RSS_NEWS", favorite)
        // newestEpochSeconds reads null on an empty table.
        assertNull(dao.newestEpochSeconds())
        dao.upsertAll(listOf(ann("a", 100), ann("b", 300, favorite = true), ann("c", 200)))

        // Entries are ordered newest first by publish time: b (300), c (200), a (100).
        assertEquals(listOf("b", "c", "a"), dao.observeAll().first().map { it.id })
        assertEquals(300L, dao.newestEpochSeconds())
        // Only the given URLs already stored come back, so the unknown one is dropped.
        assertEquals(listOf("https://school.example/a"), dao.existingUrls(listOf("https://school.example/a", "https://school.example/x")))

        // A refresh writes the feed's copy of a favourite carrying the stored flag and article;
        // the upsert updates the row in place.
        dao.updateArticle("b", "<p>treść</p>")
        val stored = dao.getByIds(listOf("b")).single()
        dao.upsertAll(listOf(ann("b", 300).copy(title = "Nowy tytuł", fullHtml = stored.fullHtml, isFavorite = stored.isFavorite)))
        // b is still the only favourite, with the new title and the stored article both in place.
        assertEquals(listOf("b"), dao.getFavorites().map { it.id })
        assertEquals("Nowy tytuł", dao.observeById("b").first()?.title)
        assertEquals("<p>treść</p>", dao.getById("b")?.fullHtml)

        // clearFavorites returns the number of rows it changed, here one.
        assertEquals(1, dao.clearFavorites())
        assertEquals(0, dao.getFavorites().size)
        // A DEV_SOURCE row gives deleteDevEntries exactly one row to remove, which leaves the
        // three feed rows.
        dao.upsertAll(listOf(ann("dev", 400).copy(source = AnnouncementDao.DEV_SOURCE)))
        assertEquals(1, dao.deleteDevEntries())
        assertEquals(3, dao.count())
    }

    @Test
    fun migratesAVersion1DatabaseTo5() = runBlocking {
        // The file sits in the app's database directory, which is created first because opening a
        // file in a missing directory fails.
        val file = context.getDatabasePath("old.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            V1_SCHEMA.forEach(old::execSQL)
            // The nine values match the nine version 1 announcement columns, with isRead set to 1.
            old.execSQL("INSERT INTO announcements VALUES ('a', 'T', 'https://school.example/a', 100, NULL, NULL, NULL, 1, 'RSS_NEWS')")
            // The nine values match the version 1 substitutions columns, which have no
            // originalSubject.
            old.execSQL("INSERT INTO substitutions VALUES ('s', 100, 1, '2A', NULL, 's. 12', NULL, NULL, 'Kowalski')")
            old.version = 1
        }
        // Room opens the database on first use, so the migrations run inside the first DAO call
        // below.
        val migrated = Room.databaseBuilder(context, AppDatabase::class.java, file.path)
            .addMigrations(*DatabaseMigrations.ALL).build()
        try {
            val announcement = migrated.announcementDao().getById("a")!!
            // Columns added after version 1 take defaults (isFavorite false, originalSubject
            // null), while the old isRead value stays true.
            assertFalse(announcement.isFavorite)
            assertEquals(true, announcement.isRead)
            assertNull(migrated.substitutionDao().getForRange(100, 100).single().originalSubject)
            // The notice table exists after migration and accepts a row built from two positional
            // values with updated null.
            migrated.schoolNoticeDao().upsert(SchoolNoticeEntity(100, "Apel", updated = null))
            assertEquals("", migrated.schoolNoticeDao().observeFrom(100).first().single().images)
        } finally {
            migrated.close()
        }
    }

    private companion object {
        /**
         * The version 1 schema as raw SQL, run in order so each index follows its table;
         * lesson_groups deletes its rows when their lesson is deleted.
         */
        val V1_SCHEMA = listOf(
            "CREATE TABLE `school_classes` (`id` TEXT NOT NULL, `fullName` TEXT NOT NULL, `shortName` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `teachers` (`code` TEXT NOT NULL, `fullName` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`code`))",
            "CREATE TABLE `rooms` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `lessons` (`id` TEXT NOT NULL, `classId` TEXT NOT NULL, `className` TEXT NOT NULL, `dateEpochDay` INTEGER NOT NULL, `dayOfWeekIso` INTEGER NOT NULL, `number` INTEGER NOT NULL, `timeFrom` TEXT NOT NULL, `timeTo` TEXT NOT NULL, `note` TEXT, PRIMARY KEY(`id`))",
            "CREATE INDEX `index_lessons_classId` ON `lessons` (`classId`)",
            "CREATE INDEX `index_lessons_dateEpochDay` ON `lessons` (`dateEpochDay`)",
            "CREATE TABLE `lesson_groups` (`lessonId` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `subject` TEXT, `teacherCode` TEXT, `teacherUrl` TEXT, `teacherFullName` TEXT, `room` TEXT, `roomUrl` TEXT, `groupLabel` TEXT, `classRef` TEXT, PRIMARY KEY(`lessonId`, `sortOrder`), FOREIGN KEY(`lessonId`) REFERENCES `lessons`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE INDEX `index_lesson_groups_lessonId` ON `lesson_groups` (`lessonId`)",
            "CREATE TABLE `substitutions` (`id` TEXT NOT NULL, `dateEpochDay` INTEGER NOT NULL, `lessonNumber` INTEGER NOT NULL, `classShortName` TEXT NOT NULL, `groupNumber` INTEGER, `roomOrInfo` TEXT NOT NULL, `substituteTeacher` TEXT, `notes` TEXT, `originalTeacher` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE INDEX `index_substitutions_dateEpochDay` ON `substitutions` (`dateEpochDay`)",
            "CREATE INDEX `index_substitutions_classShortName` ON `substitutions` (`classShortName`)",
            "CREATE TABLE `announcements` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `publishedAtEpochSeconds` INTEGER NOT NULL, `excerpt` TEXT, `coverImageUrl` TEXT, `fullHtml` TEXT, `isRead` INTEGER NOT NULL, `source` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE INDEX `index_announcements_publishedAtEpochSeconds` ON `announcements` (`publishedAtEpochSeconds`)",
            "CREATE TABLE `notifications` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `deepLink` TEXT, `createdAtEpochSeconds` INTEGER NOT NULL, `readAtEpochSeconds` INTEGER, PRIMARY KEY(`id`))",
            "CREATE INDEX `index_notifications_createdAtEpochSeconds` ON `notifications` (`createdAtEpochSeconds`)",
            "CREATE TABLE `sync_state` (`key` TEXT NOT NULL, `lastSyncEpochSeconds` INTEGER NOT NULL, `status` TEXT NOT NULL, `message` TEXT, PRIMARY KEY(`key`))",
        )
    }
}
