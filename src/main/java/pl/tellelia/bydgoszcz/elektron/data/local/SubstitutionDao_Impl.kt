/*
 * Backs SubstitutionDao with hand-bound SQL over the substitutions table. All three reads map rows
 * to SubstitutionEntity the same way, sorted by day and then by lesson number. getForRange frees
 * its statement after one run, while observeForRange and observeFromDay bind their days once into
 * a statement that their Flow keeps. deleteForDays and upsertAll work as in the other tables'
 * DAOs. deleteDevEntries reuses one compiled statement across calls because its SQL never changes.
 * Every write touches substitutions, so each one wakes both observing flows, whatever days it
 * changes.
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
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.lang.StringBuilder
import java.util.ArrayList
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Written the way Room 2.6's Kotlin codegen writes a DAO: every call runs through CoroutinesRoom,
 * writes run in a transaction, and observed queries run again when their tables change.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class SubstitutionDao_Impl(
  __db: RoomDatabase,
) : SubstitutionDao {
  private val __db: RoomDatabase

  /**
   * Wraps the fixed dev-entry delete. acquire hands back the cached compiled statement when no
   * other caller holds it, so repeated calls need not compile it again.
   */
  private val __preparedStmtOfDeleteDevEntries: SharedSQLiteStatement

  private val __upsertionAdapterOfSubstitutionEntity: EntityUpsertionAdapter<SubstitutionEntity>

  init {
    this.__db = __db
    this.__preparedStmtOfDeleteDevEntries = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        // SQLite's LIKE ignores ASCII case, so ids starting "DEV-" match as well. The % matches
        // any rest of the id, including nothing, so an id of exactly "dev-" is deleted too.
        val _query: String = "DELETE FROM substitutions WHERE id LIKE 'dev-%'"
        return _query
      }
    }
    // For each entity the adapter tries the INSERT. On a primary-key or unique conflict it runs
    // the UPDATE for the same entity instead, so an entity with a known id overwrites the stored
    // row.
    this.__upsertionAdapterOfSubstitutionEntity = EntityUpsertionAdapter<SubstitutionEntity>(object : EntityInsertionAdapter<SubstitutionEntity>(__db) {
      protected override fun createQuery(): String = "INSERT INTO `substitutions` (`id`,`dateEpochDay`,`lessonNumber`,`classShortName`,`groupNumber`,`roomOrInfo`,`substituteTeacher`,`notes`,`originalTeacher`,`originalSubject`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: SubstitutionEntity) {
        statement.bindString(1, entity.id)
        statement.bindLong(2, entity.dateEpochDay)
        // lessonNumber is an Int widened to a long for binding and read back with getInt, so
        // values stay within Int range.
        statement.bindLong(3, entity.lessonNumber.toLong())
        statement.bindString(4, entity.classShortName)
        // Four columns are nullable: groupNumber, substituteTeacher, notes and originalSubject.
        // Each binds SQL NULL when absent, and the other six columns are bound with no null check.
        val _tmpGroupNumber: Int? = entity.groupNumber
        if (_tmpGroupNumber == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpGroupNumber.toLong())
        }
        statement.bindString(6, entity.roomOrInfo)
        val _tmpSubstituteTeacher: String? = entity.substituteTeacher
        if (_tmpSubstituteTeacher == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpSubstituteTeacher)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmpNotes)
        }
        statement.bindString(9, entity.originalTeacher)
        val _tmpOriginalSubject: String? = entity.originalSubject
        if (_tmpOriginalSubject == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmpOriginalSubject)
        }
      }
    }, object : EntityDeletionOrUpdateAdapter<SubstitutionEntity>(__db) {
      // The id is both set and used as the WHERE key, taken from the same entity, so an update
      // rewrites the other nine columns of that row and never changes its id.
      protected override fun createQuery(): String = "UPDATE `substitutions` SET `id` = ?,`dateEpochDay` = ?,`lessonNumber` = ?,`classShortName` = ?,`groupNumber` = ?,`roomOrInfo` = ?,`substituteTeacher` = ?,`notes` = ?,`originalTeacher` = ?,`originalSubject` = ? WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: SubstitutionEntity) {
        statement.bindString(1, entity.id)
        statement.bindLong(2, entity.dateEpochDay)
        statement.bindLong(3, entity.lessonNumber.toLong())
        statement.bindString(4, entity.classShortName)
        val _tmpGroupNumber: Int? = entity.groupNumber
        if (_tmpGroupNumber == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpGroupNumber.toLong())
        }
        statement.bindString(6, entity.roomOrInfo)
        val _tmpSubstituteTeacher: String? = entity.substituteTeacher
        if (_tmpSubstituteTeacher == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpSubstituteTeacher)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmpNotes)
        }
        statement.bindString(9, entity.originalTeacher)
        val _tmpOriginalSubject: String? = entity.originalSubject
        if (_tmpOriginalSubject == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmpOriginalSubject)
        }
        // Parameter 11 fills the closing WHERE `id` = ?, one past the ten columns being set.
        statement.bindString(11, entity.id)
      }
    })
  }

  public override suspend fun getForRange(from: Long, to: Long): List<SubstitutionEntity> {
    // BETWEEN includes both ends: from = 20000 and to = 20006 returns seven days of entries, and
    // from greater than to returns an empty list.
    val _sql: String = "SELECT * FROM substitutions WHERE dateEpochDay BETWEEN ? AND ? ORDER BY dateEpochDay, lessonNumber"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, from)
    // Parameters are bound in the order their placeholders appear, from first and to second.
    _argIndex = 2
    _statement.bindLong(_argIndex, to)
    // The signal lets cancelling the calling coroutine also cancel a SQLite query that is still
    // running.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    // false: a single read needs no wrapping transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<SubstitutionEntity>> {
      public override fun call(): List<SubstitutionEntity> {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          // All ten columns are looked up by name once, before the loop; a missing column throws
          // here instead of a wrong field being read.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfDateEpochDay: Int = getColumnIndexOrThrow(_cursor, "dateEpochDay")
          val _cursorIndexOfLessonNumber: Int = getColumnIndexOrThrow(_cursor, "lessonNumber")
          val _cursorIndexOfClassShortName: Int = getColumnIndexOrThrow(_cursor, "classShortName")
          val _cursorIndexOfGroupNumber: Int = getColumnIndexOrThrow(_cursor, "groupNumber")
          val _cursorIndexOfRoomOrInfo: Int = getColumnIndexOrThrow(_cursor, "roomOrInfo")
          val _cursorIndexOfSubstituteTeacher: Int = getColumnIndexOrThrow(_cursor, "substituteTeacher")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfOriginalTeacher: Int = getColumnIndexOrThrow(_cursor, "originalTeacher")
          val _cursorIndexOfOriginalSubject: Int = getColumnIndexOrThrow(_cursor, "originalSubject")
          // Sized to the row count; a range with no entries gives an empty list, never null.
          val _result: MutableList<SubstitutionEntity> = ArrayList<SubstitutionEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: SubstitutionEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpDateEpochDay: Long
            _tmpDateEpochDay = _cursor.getLong(_cursorIndexOfDateEpochDay)
            val _tmpLessonNumber: Int
            _tmpLessonNumber = _cursor.getInt(_cursorIndexOfLessonNumber)
            val _tmpClassShortName: String
            _tmpClassShortName = _cursor.getString(_cursorIndexOfClassShortName)
            // Nullable columns check isNull first, so a NULL comes back as null rather than
            // whatever getInt or getString would give for it; group 0 and no group stay distinct.
            val _tmpGroupNumber: Int?
            if (_cursor.isNull(_cursorIndexOfGroupNumber)) {
              _tmpGroupNumber = null
            } else {
              _tmpGroupNumber = _cursor.getInt(_cursorIndexOfGroupNumber)
            }
            val _tmpRoomOrInfo: String
            _tmpRoomOrInfo = _cursor.getString(_cursorIndexOfRoomOrInfo)
            val _tmpSubstituteTeacher: String?
            if (_cursor.isNull(_cursorIndexOfSubstituteTeacher)) {
              _tmpSubstituteTeacher = null
            } else {
              _tmpSubstituteTeacher = _cursor.getString(_cursorIndexOfSubstituteTeacher)
            }
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpOriginalTeacher: String
            _tmpOriginalTeacher = _cursor.getString(_cursorIndexOfOriginalTeacher)
            val _tmpOriginalSubject: String?
            if (_cursor.isNull(_cursorIndexOfOriginalSubject)) {
              _tmpOriginalSubject = null
            } else {
              _tmpOriginalSubject = _cursor.getString(_cursorIndexOfOriginalSubject)
            }
            // Values are passed by position, so their order here has to follow the constructor's
            // parameter order.
            _item = SubstitutionEntity(_tmpId, _tmpDateEpochDay, _tmpLessonNumber, _tmpClassShortName, _tmpGroupNumber, _tmpRoomOrInfo, _tmpSubstituteTeacher, _tmpNotes, _tmpOriginalTeacher, _tmpOriginalSubject)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          // Used for one run only, so the statement goes back to Room's pool right after the
          // cursor closes, even when mapping throws.
          _statement.release()
        }
      }
    })
  }

  public override fun observeForRange(from: Long, to: Long): Flow<List<SubstitutionEntity>> {
    val _sql: String = "SELECT * FROM substitutions WHERE dateEpochDay BETWEEN ? AND ? ORDER BY dateEpochDay, lessonNumber"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, from)
    _argIndex = 2
    // from and to are bound once, when the Flow is built, and every later run uses the same range.
    _statement.bindLong(_argIndex, to)
    // The query runs again after any write to substitutions, even a write that only touches days
    // outside the range.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("substitutions"), object : Callable<List<SubstitutionEntity>> {
      public override fun call(): List<SubstitutionEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfDateEpochDay: Int = getColumnIndexOrThrow(_cursor, "dateEpochDay")
          val _cursorIndexOfLessonNumber: Int = getColumnIndexOrThrow(_cursor, "lessonNumber")
          val _cursorIndexOfClassShortName: Int = getColumnIndexOrThrow(_cursor, "classShortName")
          val _cursorIndexOfGroupNumber: Int = getColumnIndexOrThrow(_cursor, "groupNumber")
          val _cursorIndexOfRoomOrInfo: Int = getColumnIndexOrThrow(_cursor, "roomOrInfo")
          val _cursorIndexOfSubstituteTeacher: Int = getColumnIndexOrThrow(_cursor, "substituteTeacher")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfOriginalTeacher: Int = getColumnIndexOrThrow(_cursor, "originalTeacher")
          val _cursorIndexOfOriginalSubject: Int = getColumnIndexOrThrow(_cursor, "originalSubject")
          val _result: MutableList<SubstitutionEntity> = ArrayList<SubstitutionEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: SubstitutionEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpDateEpochDay: Long
            _tmpDateEpochDay = _cursor.getLong(_cursorIndexOfDateEpochDay)
            val _tmpLessonNumber: Int
            _tmpLessonNumber = _cursor.getInt(_cursorIndexOfLessonNumber)
            val _tmpClassShortName: String
            _tmpClassShortName = _cursor.getString(_cursorIndexOfClassShortName)
            val _tmpGroupNumber: Int?
            if (_cursor.isNull(_cursorIndexOfGroupNumber)) {
              _tmpGroupNumber = null
            } else {
              _tmpGroupNumber = _cursor.getInt(_cursorIndexOfGroupNumber)
            }
            val _tmpRoomOrInfo: String
            _tmpRoomOrInfo = _cursor.getString(_cursorIndexOfRoomOrInfo)
            val _tmpSubstituteTeacher: String?
            if (_cursor.isNull(_cursorIndexOfSubstituteTeacher)) {
              _tmpSubstituteTeacher = null
            } else {
              _tmpSubstituteTeacher = _cursor.getString(_cursorIndexOfSubstituteTeacher)
            }
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpOriginalTeacher: String
            _tmpOriginalTeacher = _cursor.getString(_cursorIndexOfOriginalTeacher)
            val _tmpOriginalSubject: String?
            if (_cursor.isNull(_cursorIndexOfOriginalSubject)) {
              _tmpOriginalSubject = null
            } else {
              _tmpOriginalSubject = _cursor.getString(_cursorIndexOfOriginalSubject)
            }
            _item = SubstitutionEntity(_tmpId, _tmpDateEpochDay, _tmpLessonNumber, _tmpClassShortName, _tmpGroupNumber, _tmpRoomOrInfo, _tmpSubstituteTeacher, _tmpNotes, _tmpOriginalTeacher, _tmpOriginalSubject)
            _result.add(_item)
          }
          return _result
        } finally {
          // The cursor is closed after each run; the statement must survive for the next one.
          _cursor.close()
        }
      }

      // Released only when the callable is garbage-collected, once the Flow can no longer run it
      // again.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public override fun observeFromDay(day: Long): Flow<List<SubstitutionEntity>> {
    val _sql: String = "SELECT * FROM substitutions WHERE dateEpochDay >= ? ORDER BY dateEpochDay, lessonNumber"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    // The day is bound once, when the Flow is built, so a caller that wants a later start has to
    // call observeFromDay again.
    _statement.bindLong(_argIndex, day)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("substitutions"), object : Callable<List<SubstitutionEntity>> {
      public override fun call(): List<SubstitutionEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfDateEpochDay: Int = getColumnIndexOrThrow(_cursor, "dateEpochDay")
          val _cursorIndexOfLessonNumber: Int = getColumnIndexOrThrow(_cursor, "lessonNumber")
          val _cursorIndexOfClassShortName: Int = getColumnIndexOrThrow(_cursor, "classShortName")
          val _cursorIndexOfGroupNumber: Int = getColumnIndexOrThrow(_cursor, "groupNumber")
          val _cursorIndexOfRoomOrInfo: Int = getColumnIndexOrThrow(_cursor, "roomOrInfo")
          val _cursorIndexOfSubstituteTeacher: Int = getColumnIndexOrThrow(_cursor, "substituteTeacher")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfOriginalTeacher: Int = getColumnIndexOrThrow(_cursor, "originalTeacher")
          val _cursorIndexOfOriginalSubject: Int = getColumnIndexOrThrow(_cursor, "originalSubject")
          // The filter is >= with no upper bound, so for day = 20000 every entry dated 20000 or
          // later is kept and 19999 is left out.
          val _result: MutableList<SubstitutionEntity> = ArrayList<SubstitutionEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: SubstitutionEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpDateEpochDay: Long
            _tmpDateEpochDay = _cursor.getLong(_cursorIndexOfDateEpochDay)
            val _tmpLessonNumber: Int
            _tmpLessonNumber = _cursor.getInt(_cursorIndexOfLessonNumber)
            val _tmpClassShortName: String
            _tmpClassShortName = _cursor.getString(_cursorIndexOfClassShortName)
            val _tmpGroupNumber: Int?
            if (_cursor.isNull(_cursorIndexOfGroupNumber)) {
              _tmpGroupNumber = null
            } else {
              _tmpGroupNumber = _cursor.getInt(_cursorIndexOfGroupNumber)
            }
            val _tmpRoomOrInfo: String
            _tmpRoomOrInfo = _cursor.getString(_cursorIndexOfRoomOrInfo)
            val _tmpSubstituteTeacher: String?
            if (_cursor.isNull(_cursorIndexOfSubstituteTeacher)) {
              _tmpSubstituteTeacher = null
            } else {
              _tmpSubstituteTeacher = _cursor.getString(_cursorIndexOfSubstituteTeacher)
            }
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpOriginalTeacher: String
            _tmpOriginalTeacher = _cursor.getString(_cursorIndexOfOriginalTeacher)
            val _tmpOriginalSubject: String?
            if (_cursor.isNull(_cursorIndexOfOriginalSubject)) {
              _tmpOriginalSubject = null
            } else {
              _tmpOriginalSubject = _cursor.getString(_cursorIndexOfOriginalSubject)
            }
            _item = SubstitutionEntity(_tmpId, _tmpDateEpochDay, _tmpLessonNumber, _tmpClassShortName, _tmpGroupNumber, _tmpRoomOrInfo, _tmpSubstituteTeacher, _tmpNotes, _tmpOriginalTeacher, _tmpOriginalSubject)
            _result.add(_item)
          }
          return _result
        } finally {
          // The cursor is closed after each run; the statement stays bound for the next one.
          _cursor.close()
        }
      }

      // Released only when the callable is garbage-collected, once the Flow can no longer run it
      // again.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public override suspend fun deleteForDays(days: List<Long>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stringBuilder: StringBuilder = newStringBuilder()
      // Rebuilt on each call because the placeholder count must equal days.size. For days [20000,
      // 20001] this reads DELETE FROM substitutions WHERE dateEpochDay IN (?,?). An empty list
      // gives IN (), which matches no row, so nothing is deleted.
      _stringBuilder.append("DELETE FROM substitutions WHERE dateEpochDay IN (")
      val _inputSize: Int = days.size
      appendPlaceholders(_stringBuilder, _inputSize)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      // Each day takes one bound parameter, so compiling fails if the list is longer than SQLite's
      // limit on bound parameters.
      val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
      var _argIndex: Int = 1
      // Days are bound in list order from parameter 1. A day listed twice just fills two
      // placeholders with the same value.
      for (_item: Long in days) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      // Only the delete runs inside the transaction; the binding above reads and writes no table
      // data.
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun upsertAll(items: List<SubstitutionEntity>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // One transaction covers the whole list: if any row fails, endTransaction without
      // setTransactionSuccessful rolls back every row written so far.
      __db.beginTransaction()
      try {
        // Entities are upserted one at a time in list order, so if two share an id the later one
        // wins. An empty list runs no statement and commits nothing.
        __upsertionAdapterOfSubstitutionEntity.upsert(items)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteDevEntries(): Int = CoroutinesRoom.execute(__db, true, object : Callable<Int> {
    public override fun call(): Int {
      // Taken before the transaction opens and handed back in the outer finally, so the statement
      // is returned whether the delete succeeds or throws.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteDevEntries.acquire()
      try {
        __db.beginTransaction()
        try {
          // executeUpdateDelete returns the number of rows removed, which is 0 when no id matches.
          val _result: Int = _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
          // Returning inside the try still runs endTransaction through the finally, and the delete
          // commits because setTransactionSuccessful was called first.
          return _result
        } finally {
          __db.endTransaction()
        }
      } finally {
        // If the statement were not released it would stay marked as in use, and every later call
        // would compile a fresh one instead of reusing it.
        __preparedStmtOfDeleteDevEntries.release(_stmt)
      }
    }
  })

  companion object {
    /** This DAO uses no type converters. */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
