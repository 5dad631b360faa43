/*
 * Implements LessonGroupDao over a RoomDatabase. getForLessons builds an IN query sized to the
 * given ids, binds them, runs it through CoroutinesRoom and maps each row to a LessonGroupEntity
 * by column name. upsertAll writes a batch in one transaction through an EntityUpsertionAdapter
 * whose UPDATE matches on lessonId and sortOrder together, so that pair identifies a row. Eight of
 * the ten columns are optional and travel as SQL NULL when absent. The read takes a pooled
 * statement and releases it in a finally block once its cursor is closed.
 */
package pl.tellelia.bydgoszcz.elektron.data.local

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.EntityUpsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.lang.StringBuilder
import java.util.ArrayList
import java.util.concurrent.Callable

/**
 * Written the way Room 2.6's Kotlin codegen writes a DAO: every call runs through CoroutinesRoom,
 * writes run in a transaction, and observed queries run again when their tables change.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class LessonGroupDao_Impl(
  __db: RoomDatabase,
) : LessonGroupDao {
  /**
   * The database that the query and the upsertion adapter both run against.
   */
  private val __db: RoomDatabase

  /**
   * Tries the INSERT first and, on a key clash, runs the UPDATE that matches lessonId plus
   * sortOrder, so an existing group row is rewritten in place.
   */
  private val __upsertionAdapterOfLessonGroupEntity: EntityUpsertionAdapter<LessonGroupEntity>

  init {
    this.__db = __db
    this.__upsertionAdapterOfLessonGroupEntity = EntityUpsertionAdapter<LessonGroupEntity>(object : EntityInsertionAdapter<LessonGroupEntity>(__db) {
      // Bind positions 1 to 10 follow this column list, and both bind methods below must keep the
      // same order.
      protected override fun createQuery(): String = "INSERT INTO `lesson_groups` (`lessonId`,`sortOrder`,`subject`,`teacherCode`,`teacherUrl`,`teacherFullName`,`room`,`roomUrl`,`groupLabel`,`classRef`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: LessonGroupEntity) {
        statement.bindString(1, entity.lessonId)
        // sortOrder widens to Long because statements bind integers only through bindLong.
        statement.bindLong(2, entity.sortOrder.toLong())
        // Each of the eight optional fields binds SQL NULL when absent, so a later read gets null
        // rather than text.
        val _tmpSubject: String? = entity.subject
        if (_tmpSubject == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpSubject)
        }
        val _tmpTeacherCode: String? = entity.teacherCode
        if (_tmpTeacherCode == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpTeacherCode)
        }
        val _tmpTeacherUrl: String? = entity.teacherUrl
        if (_tmpTeacherUrl == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpTeacherUrl)
        }
        val _tmpTeacherFullName: String? = entity.teacherFullName
        if (_tmpTeacherFullName == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmpTeacherFullName)
        }
        val _tmpRoom: String? = entity.room
        if (_tmpRoom == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpRoom)
        }
        val _tmpRoomUrl: String? = entity.roomUrl
        if (_tmpRoomUrl == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmpRoomUrl)
        }
        val _tmpGroupLabel: String? = entity.groupLabel
        if (_tmpGroupLabel == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, _tmpGroupLabel)
        }
        val _tmpClassRef: String? = entity.classRef
        if (_tmpClassRef == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmpClassRef)
        }
      }
    }, object : EntityDeletionOrUpdateAdapter<LessonGroupEntity>(__db) {
      // SET rewrites all ten columns, and the WHERE clause repeats the two key columns at
      // positions 11 and 12.
      protected override fun createQuery(): String = "UPDATE `lesson_groups` SET `lessonId` = ?,`sortOrder` = ?,`subject` = ?,`teacherCode` = ?,`teacherUrl` = ?,`teacherFullName` = ?,`room` = ?,`roomUrl` = ?,`groupLabel` = ?,`classRef` = ? WHERE `lessonId` = ? AND `sortOrder` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: LessonGroupEntity) {
        statement.bindString(1, entity.lessonId)
        statement.bindLong(2, entity.sortOrder.toLong())
        val _tmpSubject: String? = entity.subject
        if (_tmpSubject == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpSubject)
        }
        val _tmpTeacherCode: String? = entity.teacherCode
        if (_tmpTeacherCode == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpTeacherCode)
        }
        val _tmpTeacherUrl: String? = entity.teacherUrl
        if (_tmpTeacherUrl == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpTeacherUrl)
        }
        val _tmpTeacherFullName: String? = entity.teacherFullName
        if (_tmpTeacherFullName == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmpTeacherFullName)
        }
        val _tmpRoom: String? = entity.room
        if (_tmpRoom == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpRoom)
        }
        val _tmpRoomUrl: String? = entity.roomUrl
        if (_tmpRoomUrl == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmpRoomUrl)
        }
        val _tmpGroupLabel: String? = entity.groupLabel
        if (_tmpGroupLabel == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, _tmpGroupLabel)
        }
        val _tmpClassRef: String? = entity.classRef
        if (_tmpClassRef == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmpClassRef)
        }
        // Positions 11 and 12 carry the same key as positions 1 and 2, so an update finds the
        // clashing row and leaves its key unchanged.
        statement.bindString(11, entity.lessonId)
        statement.bindLong(12, entity.sortOrder.toLong())
      }
    })
  }

  /**
   * Loads groups for several lessons in one query. For example, ids [L1, L2] build IN (?,?) and
   * return L1's groups in sortOrder, then L2's, because rows are sorted by lessonId text first.
   */
  public override suspend fun getForLessons(lessonIds: List<String>): List<LessonGroupEntity> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT * FROM lesson_groups WHERE lessonId IN (")
    val _inputSize: Int = lessonIds.size
    // Appends one ? per id, so the SQL text depends on the list size and is built on each call
    // instead of being shared.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") ORDER BY lessonId, sortOrder")
    val _sql: String = _stringBuilder.toString()
    // No fixed parameters come before the IN list, so the argument count equals the number of ids.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    // Ids bind from position 1 in list order. A duplicate id binds twice, but each matching row
    // still comes back once, since IN only tests membership.
    for (_item: String in lessonIds) {
      _statement.bindString(_argIndex, _item)
      _argIndex++
    }
    // Lets cancelling the calling coroutine abort the running query.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<LessonGroupEntity>> {
      public override fun call(): List<LessonGroupEntity> {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          // Looks columns up by name, so SELECT * column order does not matter; a missing column
          // throws.
          val _cursorIndexOfLessonId: Int = getColumnIndexOrThrow(_cursor, "lessonId")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sortOrder")
          val _cursorIndexOfSubject: Int = getColumnIndexOrThrow(_cursor, "subject")
          val _cursorIndexOfTeacherCode: Int = getColumnIndexOrThrow(_cursor, "teacherCode")
          val _cursorIndexOfTeacherUrl: Int = getColumnIndexOrThrow(_cursor, "teacherUrl")
          val _cursorIndexOfTeacherFullName: Int = getColumnIndexOrThrow(_cursor, "teacherFullName")
          val _cursorIndexOfRoom: Int = getColumnIndexOrThrow(_cursor, "room")
          val _cursorIndexOfRoomUrl: Int = getColumnIndexOrThrow(_cursor, "roomUrl")
          val _cursorIndexOfGroupLabel: Int = getColumnIndexOrThrow(_cursor, "groupLabel")
          val _cursorIndexOfClassRef: Int = getColumnIndexOrThrow(_cursor, "classRef")
          // Sized to the row count so the list does not grow while it is filled.
          val _result: MutableList<LessonGroupEntity> = ArrayList<LessonGroupEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: LessonGroupEntity
            val _tmpLessonId: String
            // Only the two key columns are read without a null check; the eight others each go
            // through isNull first.
            _tmpLessonId = _cursor.getString(_cursorIndexOfLessonId)
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            val _tmpSubject: String?
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject)
            }
            val _tmpTeacherCode: String?
            if (_cursor.isNull(_cursorIndexOfTeacherCode)) {
              _tmpTeacherCode = null
            } else {
              _tmpTeacherCode = _cursor.getString(_cursorIndexOfTeacherCode)
            }
            val _tmpTeacherUrl: String?
            if (_cursor.isNull(_cursorIndexOfTeacherUrl)) {
              _tmpTeacherUrl = null
            } else {
              _tmpTeacherUrl = _cursor.getString(_cursorIndexOfTeacherUrl)
            }
            val _tmpTeacherFullName: String?
            if (_cursor.isNull(_cursorIndexOfTeacherFullName)) {
              _tmpTeacherFullName = null
            } else {
              _tmpTeacherFullName = _cursor.getString(_cursorIndexOfTeacherFullName)
            }
            val _tmpRoom: String?
            if (_cursor.isNull(_cursorIndexOfRoom)) {
              _tmpRoom = null
            } else {
              _tmpRoom = _cursor.getString(_cursorIndexOfRoom)
            }
            val _tmpRoomUrl: String?
            if (_cursor.isNull(_cursorIndexOfRoomUrl)) {
              _tmpRoomUrl = null
            } else {
              _tmpRoomUrl = _cursor.getString(_cursorIndexOfRoomUrl)
            }
            val _tmpGroupLabel: String?
            if (_cursor.isNull(_cursorIndexOfGroupLabel)) {
              _tmpGroupLabel = null
            } else {
              _tmpGroupLabel = _cursor.getString(_cursorIndexOfGroupLabel)
            }
            val _tmpClassRef: String?
            if (_cursor.isNull(_cursorIndexOfClassRef)) {
              _tmpClassRef = null
            } else {
              _tmpClassRef = _cursor.getString(_cursorIndexOfClassRef)
            }
            // The ten values are passed positionally and must follow LessonGroupEntity's
            // constructor order.
            _item = LessonGroupEntity(_tmpLessonId, _tmpSortOrder, _tmpSubject, _tmpTeacherCode, _tmpTeacherUrl, _tmpTeacherFullName, _tmpRoom, _tmpRoomUrl, _tmpGroupLabel, _tmpClassRef)
            _result.add(_item)
          }
          return _result
        } finally {
          // Closes the cursor before the pooled statement goes back, on success and on failure
          // alike.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Writes the whole batch in one transaction, so any failing row rolls all of it back. An empty
   * list writes nothing.
   */
  public override suspend fun upsertAll(groups: List<LessonGroupEntity>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // For each group, the adapter inserts, or updates when a row with the same lessonId and
        // sortOrder already exists.
        __upsertionAdapterOfLessonGroupEntity.upsert(groups)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  companion object {
    /** This DAO uses no type converters. */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
