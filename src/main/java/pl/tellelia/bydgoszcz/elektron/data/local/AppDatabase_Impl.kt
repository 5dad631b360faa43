/*
 * Implements the app's SQLite database on top of the Room library at schema version 5, covering
 * ten tables for classes, teachers, rooms, lessons and their groups, substitutions, announcements,
 * notifications, sync state and school notices. Room calls createOpenHelper once while the
 * database initialises. The delegate built there creates the tables on a fresh file, drops them on
 * a destructive migration, checks the on-disk schema against the expected one, and on every open
 * stores the connection, enables foreign keys and starts change tracking. The table names in the
 * CREATE statements, the validation blocks, createInvalidationTracker and clearAllTables must all
 * stay in step. DAO implementations are built lazily on first request, and each receives this
 * database instance.
 */
package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO field uses Kotlin's default synchronized lazy, so its implementation is built on the
   * first call to the matching accessor at the end of the class. Concurrent first calls still
   * produce a single instance for this database object.
   */
  private val _schoolClassDao: Lazy<SchoolClassDao> = lazy {
    SchoolClassDao_Impl(this)
  }

  private val _teacherDao: Lazy<TeacherDao> = lazy {
    TeacherDao_Impl(this)
  }

  /**
   * This is the DAO for the `rooms` table of classrooms. It is only named after the Room library,
   * not part of it.
   */
  private val _roomDao: Lazy<RoomDao> = lazy {
    RoomDao_Impl(this)
  }

  private val _lessonDao: Lazy<LessonDao> = lazy {
    LessonDao_Impl(this)
  }

  private val _lessonGroupDao: Lazy<LessonGroupDao> = lazy {
    LessonGroupDao_Impl(this)
  }

  private val _substitutionDao: Lazy<SubstitutionDao> = lazy {
    SubstitutionDao_Impl(this)
  }

  private val _announcementDao: Lazy<AnnouncementDao> = lazy {
    AnnouncementDao_Impl(this)
  }

  private val _notificationDao: Lazy<NotificationDao> = lazy {
    NotificationDao_Impl(this)
  }

  /**
   * The DAO for the `sync_state` table is created lazily in the same way as the other DAO fields.
   */
  private val _syncStateDao: Lazy<SyncStateDao> = lazy {
    SyncStateDao_Impl(this)
  }

  private val _schoolNoticeDao: Lazy<SchoolNoticeDao> = lazy {
    SchoolNoticeDao_Impl(this)
  }

  /**
   * Builds the SQLite helper in two steps. First a RoomOpenHelper callback wraps the delegate
   * below together with two hash strings. Then it is handed to whichever helper factory the
   * configuration carries, together with the context and database name. The returned helper is not
   * opened here; the delegate's methods run when a connection is first opened.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config,
        object : RoomOpenHelper.Delegate(5) {
      // Runs when no tables exist yet, including after dropAllTables during a destructive
      // migration. Every statement uses IF NOT EXISTS, so a table that is already present is left
      // untouched rather than raising an error.
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `school_classes` (`id` TEXT NOT NULL, `fullName` TEXT NOT NULL, `shortName` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `teachers` (`code` TEXT NOT NULL, `fullName` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`code`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `rooms` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Dates are stored as epoch-day integers and times as text. For example, a lesson on
        // 1970-01-02 has dateEpochDay 1. The indexes created next on classId and dateEpochDay are
        // also listed in the lessons validation block, so both places must change together.
        db.execSQL("CREATE TABLE IF NOT EXISTS `lessons` (`id` TEXT NOT NULL, `classId` TEXT NOT NULL, `className` TEXT NOT NULL, `dateEpochDay` INTEGER NOT NULL, `dayOfWeekIso` INTEGER NOT NULL, `number` INTEGER NOT NULL, `timeFrom` TEXT NOT NULL, `timeTo` TEXT NOT NULL, `note` TEXT, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_lessons_classId` ON `lessons` (`classId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_lessons_dateEpochDay` ON `lessons` (`dateEpochDay`)")
        // The composite key lets one lesson own several groups ordered by sortOrder. A lesson "L1"
        // may have rows (L1, 0) and (L1, 1), but a second (L1, 0) violates the key. ON DELETE
        // CASCADE removes a lesson's groups when the lesson is deleted. SQLite enforces it only on
        // connections with foreign_keys on, which onOpen sets.
        db.execSQL("CREATE TABLE IF NOT EXISTS `lesson_groups` (`lessonId` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `subject` TEXT, `teacherCode` TEXT, `teacherUrl` TEXT, `teacherFullName` TEXT, `room` TEXT, `roomUrl` TEXT, `groupLabel` TEXT, `classRef` TEXT, PRIMARY KEY(`lessonId`, `sortOrder`), FOREIGN KEY(`lessonId`) REFERENCES `lessons`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_lesson_groups_lessonId` ON `lesson_groups` (`lessonId`)")
        // groupNumber, substituteTeacher, notes and originalSubject are the only nullable columns
        // here. The validation block marks exactly these four as not required, and any change must
        // be made in both places.
        db.execSQL("CREATE TABLE IF NOT EXISTS `substitutions` (`id` TEXT NOT NULL, `dateEpochDay` INTEGER NOT NULL, `lessonNumber` INTEGER NOT NULL, `classShortName` TEXT NOT NULL, `groupNumber` INTEGER, `roomOrInfo` TEXT NOT NULL, `substituteTeacher` TEXT, `notes` TEXT, `originalTeacher` TEXT NOT NULL, `originalSubject` TEXT, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_substitutions_dateEpochDay` ON `substitutions` (`dateEpochDay`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_substitutions_classShortName` ON `substitutions` (`classShortName`)")
        // isFavorite alone carries DEFAULT 0. The validation block expects the default text "0"
        // exactly, so editing the literal in either place makes validation fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS `announcements` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `publishedAtEpochSeconds` INTEGER NOT NULL, `excerpt` TEXT, `coverImageUrl` TEXT, `fullHtml` TEXT, `isRead` INTEGER NOT NULL, `source` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_announcements_publishedAtEpochSeconds` ON `announcements` (`publishedAtEpochSeconds`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `deepLink` TEXT, `createdAtEpochSeconds` INTEGER NOT NULL, `readAtEpochSeconds` INTEGER, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_notifications_createdAtEpochSeconds` ON `notifications` (`createdAtEpochSeconds`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `sync_state` (`key` TEXT NOT NULL, `lastSyncEpochSeconds` INTEGER NOT NULL, `status` TEXT NOT NULL, `message` TEXT, PRIMARY KEY(`key`))")
        // The key is the date alone, so there is at most one notice row per day. images defaults
        // to an empty string, which validation expects as the two-character text ''.
        db.execSQL("CREATE TABLE IF NOT EXISTS `school_notices` (`dateEpochDay` INTEGER NOT NULL, `text` TEXT NOT NULL, `images` TEXT NOT NULL DEFAULT '', `updated` TEXT, PRIMARY KEY(`dateEpochDay`))")
        // The bookkeeping table holds a single row with id 42. Its identity hash is the same
        // string as the first hash passed after the delegate. RoomOpenHelper compares the two on
        // open to detect a schema that changed without a version change.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f83920a31ae3c062e030ee48bb27b4e1')")
      }

      // Drops the ten tables, then notifies every registered callback through
      // onDestructiveMigration. mCallbacks is null when no callbacks were configured, and the
      // check skips notification in that case.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `school_classes`")
        db.execSQL("DROP TABLE IF EXISTS `teachers`")
        db.execSQL("DROP TABLE IF EXISTS `rooms`")
        db.execSQL("DROP TABLE IF EXISTS `lessons`")
        db.execSQL("DROP TABLE IF EXISTS `lesson_groups`")
        db.execSQL("DROP TABLE IF EXISTS `substitutions`")
        db.execSQL("DROP TABLE IF EXISTS `announcements`")
        db.execSQL("DROP TABLE IF EXISTS `notifications`")
        db.execSQL("DROP TABLE IF EXISTS `sync_state`")
        db.execSQL("DROP TABLE IF EXISTS `school_notices`")
        // The callback list is copied into a local before the null check, so the check and the
        // loop see the same value.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Runs only after the tables are first created, and passes the new database to each
      // registered callback's onCreate.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        db.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      // Removes sync triggers for full-text tables before a migration. This schema declares no
      // full-text tables.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      // Intentionally empty: nothing extra is done after a migration.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Checks the tables one at a time, in the same order as createAllTables. For each, it builds
      // the expected TableInfo and compares it with TableInfo.read from the file. The first
      // mismatch returns false with an expected-versus-found message; if all ten match, the result
      // is true. Column arguments are name, type, not-null flag, primary-key position (0 means not
      // part of the key), default value text and origin.
      public override fun onValidateSchema(db: SupportSQLiteDatabase):
          RoomOpenHelper.ValidationResult {
        // The initial capacity 4 equals the number of columns added below. Each later block
        // likewise sizes its maps and sets to its own column, foreign-key and index counts.
        val _columnsSchoolClasses: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(4)
        _columnsSchoolClasses.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolClasses.put("fullName", TableInfo.Column("fullName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolClasses.put("shortName", TableInfo.Column("shortName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolClasses.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSchoolClasses: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesSchoolClasses: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoSchoolClasses: TableInfo = TableInfo("school_classes", _columnsSchoolClasses,
            _foreignKeysSchoolClasses, _indicesSchoolClasses)
        val _existingSchoolClasses: TableInfo = TableInfo.read(db, "school_classes")
        // Equality covers columns, foreign keys and indexes. An extra index or a changed default
        // on disk therefore fails validation just as a missing column does.
        if (!_infoSchoolClasses.equals(_existingSchoolClasses)) {
          // The message names the table and its entity class, then prints both descriptions.
          // trimMargin strips everything up to and including each leading bar.
          return RoomOpenHelper.ValidationResult(false,
              """
              |school_classes(pl.tellelia.bydgoszcz.elektron.data.local.SchoolClassEntity).
              | Expected:
              |""".trimMargin() + _infoSchoolClasses + """
              |
              | Found:
              |""".trimMargin() + _existingSchoolClasses)
        }
        val _columnsTeachers: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsTeachers.put("code", TableInfo.Column("code", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTeachers.put("fullName", TableInfo.Column("fullName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTeachers.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTeachers: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTeachers: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTeachers: TableInfo = TableInfo("teachers", _columnsTeachers, _foreignKeysTeachers,
            _indicesTeachers)
        val _existingTeachers: TableInfo = TableInfo.read(db, "teachers")
        if (!_infoTeachers.equals(_existingTeachers)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |teachers(pl.tellelia.bydgoszcz.elektron.data.local.TeacherEntity).
              | Expected:
              |""".trimMargin() + _infoTeachers + """
              |
              | Found:
              |""".trimMargin() + _existingTeachers)
        }
        val _columnsRooms: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsRooms.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRooms.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRooms.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRooms: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesRooms: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoRooms: TableInfo = TableInfo("rooms", _columnsRooms, _foreignKeysRooms,
            _indicesRooms)
        val _existingRooms: TableInfo = TableInfo.read(db, "rooms")
        if (!_infoRooms.equals(_existingRooms)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |rooms(pl.tellelia.bydgoszcz.elektron.data.local.RoomEntity).
              | Expected:
              |""".trimMargin() + _infoRooms + """
              |
              | Found:
              |""".trimMargin() + _existingRooms)
        }
        val _columnsLessons: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(9)
        _columnsLessons.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLessons.put("classId", TableInfo.Column("classId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLessons.put("className", TableInfo.Column("className", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLessons.put("dateEpochDay", TableInfo.Column("dateEpochDay", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessons.put("dayOfWeekIso", TableInfo.Column("dayOfWeekIso", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessons.put("number", TableInfo.Column("number", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLessons.put("timeFrom", TableInfo.Column("timeFrom", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLessons.put("timeTo", TableInfo.Column("timeTo", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLessons.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLessons: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        // Both indexes are non-unique and ascending, matching the CREATE INDEX statements that
        // follow the lessons table.
        val _indicesLessons: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesLessons.add(TableInfo.Index("index_lessons_classId", false,
            listOf("classId"), listOf("ASC")))
        _indicesLessons.add(TableInfo.Index("index_lessons_dateEpochDay", false,
            listOf("dateEpochDay"), listOf("ASC")))
        val _infoLessons: TableInfo = TableInfo("lessons", _columnsLessons, _foreignKeysLessons,
            _indicesLessons)
        val _existingLessons: TableInfo = TableInfo.read(db, "lessons")
        if (!_infoLessons.equals(_existingLessons)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |lessons(pl.tellelia.bydgoszcz.elektron.data.local.LessonEntity).
              | Expected:
              |""".trimMargin() + _infoLessons + """
              |
              | Found:
              |""".trimMargin() + _existingLessons)
        }
        val _columnsLessonGroups: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(10)
        // Positions 1 and 2 on lessonId and sortOrder encode the order of PRIMARY KEY(lessonId,
        // sortOrder). Swapping them would describe a different key and fail validation.
        _columnsLessonGroups.put("lessonId", TableInfo.Column("lessonId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonGroups.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonGroups.put("subject", TableInfo.Column("subject", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonGroups.put("teacherCode", TableInfo.Column("teacherCode", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonGroups.put("teacherUrl", TableInfo.Column("teacherUrl", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonGroups.put("teacherFullName", TableInfo.Column("teacherFullName", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonGroups.put("room", TableInfo.Column("room", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonGroups.put("roomUrl", TableInfo.Column("roomUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonGroups.put("groupLabel", TableInfo.Column("groupLabel", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonGroups.put("classRef", TableInfo.Column("classRef", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLessonGroups: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
        // The arguments are the referenced table, the delete action, the update action, the local
        // columns and the referenced columns. This matches ON DELETE CASCADE and ON UPDATE NO
        // ACTION in the CREATE statement.
        _foreignKeysLessonGroups.add(TableInfo.ForeignKey("lessons", "CASCADE", "NO ACTION",
            listOf("lessonId"), listOf("id")))
        val _indicesLessonGroups: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        // The lessonId index serves lookups by lesson. It is also the index SQLite can use to find
        // child rows when a lesson is deleted and the cascade runs.
        _indicesLessonGroups.add(TableInfo.Index("index_lesson_groups_lessonId", false,
            listOf("lessonId"), listOf("ASC")))
        val _infoLessonGroups: TableInfo = TableInfo("lesson_groups", _columnsLessonGroups,
            _foreignKeysLessonGroups, _indicesLessonGroups)
        val _existingLessonGroups: TableInfo = TableInfo.read(db, "lesson_groups")
        if (!_infoLessonGroups.equals(_existingLessonGroups)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |lesson_groups(pl.tellelia.bydgoszcz.elektron.data.local.LessonGroupEntity).
              | Expected:
              |""".trimMargin() + _infoLessonGroups + """
              |
              | Found:
              |""".trimMargin() + _existingLessonGroups)
        }
        val _columnsSubstitutions: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(10)
        _columnsSubstitutions.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubstitutions.put("dateEpochDay", TableInfo.Column("dateEpochDay", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubstitutions.put("lessonNumber", TableInfo.Column("lessonNumber", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubstitutions.put("classShortName", TableInfo.Column("classShortName", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubstitutions.put("groupNumber", TableInfo.Column("groupNumber", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubstitutions.put("roomOrInfo", TableInfo.Column("roomOrInfo", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubstitutions.put("substituteTeacher", TableInfo.Column("substituteTeacher", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubstitutions.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubstitutions.put("originalTeacher", TableInfo.Column("originalTeacher", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubstitutions.put("originalSubject", TableInfo.Column("originalSubject", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSubstitutions: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesSubstitutions: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesSubstitutions.add(TableInfo.Index("index_substitutions_dateEpochDay", false,
            listOf("dateEpochDay"), listOf("ASC")))
        _indicesSubstitutions.add(TableInfo.Index("index_substitutions_classShortName", false,
            listOf("classShortName"), listOf("ASC")))
        val _infoSubstitutions: TableInfo = TableInfo("substitutions", _columnsSubstitutions,
            _foreignKeysSubstitutions, _indicesSubstitutions)
        val _existingSubstitutions: TableInfo = TableInfo.read(db, "substitutions")
        if (!_infoSubstitutions.equals(_existingSubstitutions)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |substitutions(pl.tellelia.bydgoszcz.elektron.data.local.SubstitutionEntity).
              | Expected:
              |""".trimMargin() + _infoSubstitutions + """
              |
              | Found:
              |""".trimMargin() + _existingSubstitutions)
        }
        val _columnsAnnouncements: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(10)
        _columnsAnnouncements.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("publishedAtEpochSeconds", TableInfo.Column("publishedAtEpochSeconds",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("excerpt", TableInfo.Column("excerpt", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("coverImageUrl", TableInfo.Column("coverImageUrl", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("fullHtml", TableInfo.Column("fullHtml", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("isRead", TableInfo.Column("isRead", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("source", TableInfo.Column("source", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The default is compared as text, so "0" here must match DEFAULT 0 in the CREATE
        // statement.
        _columnsAnnouncements.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAnnouncements: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesAnnouncements: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesAnnouncements.add(TableInfo.Index("index_announcements_publishedAtEpochSeconds",
            false, listOf("publishedAtEpochSeconds"), listOf("ASC")))
        val _infoAnnouncements: TableInfo = TableInfo("announcements", _columnsAnnouncements,
            _foreignKeysAnnouncements, _indicesAnnouncements)
        val _existingAnnouncements: TableInfo = TableInfo.read(db, "announcements")
        if (!_infoAnnouncements.equals(_existingAnnouncements)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |announcements(pl.tellelia.bydgoszcz.elektron.data.local.AnnouncementEntity).
              | Expected:
              |""".trimMargin() + _infoAnnouncements + """
              |
              | Found:
              |""".trimMargin() + _existingAnnouncements)
        }
        val _columnsNotifications: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(7)
        _columnsNotifications.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("body", TableInfo.Column("body", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("deepLink", TableInfo.Column("deepLink", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("createdAtEpochSeconds", TableInfo.Column("createdAtEpochSeconds",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("readAtEpochSeconds", TableInfo.Column("readAtEpochSeconds",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotifications: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesNotifications: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesNotifications.add(TableInfo.Index("index_notifications_createdAtEpochSeconds",
            false, listOf("createdAtEpochSeconds"), listOf("ASC")))
        val _infoNotifications: TableInfo = TableInfo("notifications", _columnsNotifications,
            _foreignKeysNotifications, _indicesNotifications)
        val _existingNotifications: TableInfo = TableInfo.read(db, "notifications")
        if (!_infoNotifications.equals(_existingNotifications)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |notifications(pl.tellelia.bydgoszcz.elektron.data.local.NotificationItemEntity).
              | Expected:
              |""".trimMargin() + _infoNotifications + """
              |
              | Found:
              |""".trimMargin() + _existingNotifications)
        }
        val _columnsSyncState: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(4)
        _columnsSyncState.put("key", TableInfo.Column("key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("lastSyncEpochSeconds", TableInfo.Column("lastSyncEpochSeconds",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("message", TableInfo.Column("message", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSyncState: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesSyncState: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoSyncState: TableInfo = TableInfo("sync_state", _columnsSyncState,
            _foreignKeysSyncState, _indicesSyncState)
        val _existingSyncState: TableInfo = TableInfo.read(db, "sync_state")
        if (!_infoSyncState.equals(_existingSyncState)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |sync_state(pl.tellelia.bydgoszcz.elektron.data.local.SyncStateEntity).
              | Expected:
              |""".trimMargin() + _infoSyncState + """
              |
              | Found:
              |""".trimMargin() + _existingSyncState)
        }
        val _columnsSchoolNotices: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(4)
        _columnsSchoolNotices.put("dateEpochDay", TableInfo.Column("dateEpochDay", "INTEGER", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolNotices.put("text", TableInfo.Column("text", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The expected default is the SQL literal '' written with its quotes, matching DEFAULT ''
        // in the CREATE statement.
        _columnsSchoolNotices.put("images", TableInfo.Column("images", "TEXT", true, 0, "''",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolNotices.put("updated", TableInfo.Column("updated", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSchoolNotices: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesSchoolNotices: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoSchoolNotices: TableInfo = TableInfo("school_notices", _columnsSchoolNotices,
            _foreignKeysSchoolNotices, _indicesSchoolNotices)
        val _existingSchoolNotices: TableInfo = TableInfo.read(db, "school_notices")
        if (!_infoSchoolNotices.equals(_existingSchoolNotices)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |school_notices(pl.tellelia.bydgoszcz.elektron.data.local.SchoolNoticeEntity).
              | Expected:
              |""".trimMargin() + _infoSchoolNotices + """
              |
              | Found:
              |""".trimMargin() + _existingSchoolNotices)
        }
        // This is reached only when all ten tables matched, so no message is needed.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "f83920a31ae3c062e030ee48bb27b4e1", "dba59bad37302eb31c09abc6b02bae86")
    // Uses the configured name. For the SupportSQLite helper, a null name means an in-memory
    // database.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * There are no full-text shadow tables and no views, so both maps are empty. All ten tables are
   * registered, letting observers be notified after writes to any of them. A table missing from
   * this list would never trigger invalidation.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "school_classes", "teachers", "rooms",
        "lessons", "lesson_groups", "substitutions", "announcements", "notifications", "sync_state",
        "school_notices")
  }

  /**
   * Deletes every row but keeps the schema. Deletes run inside one transaction with foreign-key
   * checks deferred to commit, so the order of deletes cannot fail part-way. Afterwards the
   * write-ahead log is checkpointed and the file vacuumed to reclaim space.
   */
  public override fun clearAllTables() {
    // This is a blocking write on the writable connection, so calling it on the main thread throws
    // instead of proceeding.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // The deferral lasts only until this transaction ends. For example, lessons is emptied
      // before lesson_groups, and any check still pending applies only at commit.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      _db.execSQL("DELETE FROM `school_classes`")
      _db.execSQL("DELETE FROM `teachers`")
      _db.execSQL("DELETE FROM `rooms`")
      // Deleting lessons here already cascades to lesson_groups, so the explicit delete of that
      // table that follows finds it empty.
      _db.execSQL("DELETE FROM `lessons`")
      _db.execSQL("DELETE FROM `lesson_groups`")
      _db.execSQL("DELETE FROM `substitutions`")
      _db.execSQL("DELETE FROM `announcements`")
      _db.execSQL("DELETE FROM `notifications`")
      _db.execSQL("DELETE FROM `sync_state`")
      _db.execSQL("DELETE FROM `school_notices`")
      super.setTransactionSuccessful()
    } finally {
      // This runs even if a delete throws. Without setTransactionSuccessful the transaction rolls
      // back and the data stays.
      super.endTransaction()
      // The query result is closed at once, because it is run only for its side effect of copying
      // the log into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // If the caller wrapped this call in its own outer transaction, one is still open here.
      // SQLite refuses VACUUM inside a transaction, so it is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares. The base class
   * uses the map to check that converters passed in the configuration cover what each DAO needs.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>,
        List<Class<*>>>()
    _typeConvertersMap.put(SchoolClassDao::class.java, SchoolClassDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TeacherDao::class.java, TeacherDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoomDao::class.java, RoomDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LessonDao::class.java, LessonDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LessonGroupDao::class.java, LessonGroupDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SubstitutionDao::class.java, SubstitutionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AnnouncementDao::class.java, AnnouncementDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NotificationDao::class.java, NotificationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SyncStateDao::class.java, SyncStateDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SchoolNoticeDao::class.java, SchoolNoticeDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so this set is always empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so nothing here handles upgrades from earlier schema versions.
   */
  public override
      fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily built DAO, so repeated calls on one database return the same
   * object.
   */
  public override fun schoolClassDao(): SchoolClassDao = _schoolClassDao.value

  public override fun teacherDao(): TeacherDao = _teacherDao.value

  public override fun roomDao(): RoomDao = _roomDao.value

  public override fun lessonDao(): LessonDao = _lessonDao.value

  public override fun lessonGroupDao(): LessonGroupDao = _lessonGroupDao.value

  public override fun substitutionDao(): SubstitutionDao = _substitutionDao.value

  public override fun announcementDao(): AnnouncementDao = _announcementDao.value

  public override fun notificationDao(): NotificationDao = _notificationDao.value

  public override fun syncStateDao(): SyncStateDao = _syncStateDao.value

  /**
   * Same pattern as the other accessors: the SchoolNoticeDao implementation is created on first
   * call and reused after that.
   */
  public override fun schoolNoticeDao(): SchoolNoticeDao = _schoolNoticeDao.value
}
