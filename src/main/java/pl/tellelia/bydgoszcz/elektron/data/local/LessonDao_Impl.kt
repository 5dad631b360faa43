/*
 * Implements LessonDao over one RoomDatabase with hand-bound SQL. Each read binds its arguments to
 * a pooled RoomSQLiteQuery, runs it through CoroutinesRoom and maps every cursor row to a
 * LessonEntity by column name. The three deletes reuse SharedSQLiteStatements compiled once in
 * init. upsertAll goes through one EntityUpsertionAdapter that pairs an INSERT with an UPDATE
 * keyed on id. Each write acquires its statement, runs it inside a transaction and hands the
 * statement back in a finally block, so the next call can reuse it.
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
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.ArrayList
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Written the way Room 2.6's Kotlin codegen writes a DAO: every call runs through CoroutinesRoom,
 * writes run in a transaction, and observed queries run again when their tables change.
 *
 * Upserts insert and fall back to an update, so a stored lesson keeps its lesson_groups rows;
 * deletes cascade to them.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class LessonDao_Impl(
  __db: RoomDatabase,
) : LessonDao {
  /**
   * The database that every query, shared statement and adapter in this class is bound to, for
   * reads and writes alike.
   */
  private val __db: RoomDatabase

  /**
   * Compiled once and shared: acquire hands out the cached statement, or a freshly compiled one if
   * another call still holds it, and release gives it back.
   */
  private val __preparedStmtOfDeleteForClass: SharedSQLiteStatement

  /**
   * Binds classId, from and to in that order; both bounds are included, as SQL BETWEEN defines.
   */
  private val __preparedStmtOfDeleteForRange: SharedSQLiteStatement

  /**
   * Has one argument, the cut-off day; rows dated exactly on it are kept.
   */
  private val __preparedStmtOfDeleteOlderThan: SharedSQLiteStatement

  /**
   * Writes each LessonEntity by trying the INSERT first and, when that hits a key clash, running
   * the UPDATE that matches on id instead.
   */
  private val __upsertionAdapterOfLessonEntity: EntityUpsertionAdapter<LessonEntity>

  init {
    this.__db = __db
    // Uses a positional ? so classId is bound as a value and never spliced into the SQL text.
    this.__preparedStmtOfDeleteForClass = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM lessons WHERE classId = ?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteForRange = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM lessons WHERE classId = ? AND dateEpochDay BETWEEN ? AND ?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteOlderThan = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM lessons WHERE dateEpochDay < ?"
        return _query
      }
    }
    this.__upsertionAdapterOfLessonEntity = EntityUpsertionAdapter<LessonEntity>(object : EntityInsertionAdapter<LessonEntity>(__db) {
      // This column list fixes bind positions 1 to 9 used in bind below, so adding or moving a
      // column means changing both.
      protected override fun createQuery(): String = "INSERT INTO `lessons` (`id`,`classId`,`className`,`dateEpochDay`,`dayOfWeekIso`,`number`,`timeFrom`,`timeTo`,`note`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: LessonEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.classId)
        statement.bindString(3, entity.className)
        // The date is stored as a plain day count, so range queries compare integers.
        statement.bindLong(4, entity.dateEpochDay)
        // Int fields widen to Long because SupportSQLiteStatement binds integers only through
        // bindLong.
        statement.bindLong(5, entity.dayOfWeekIso.toLong())
        statement.bindLong(6, entity.number.toLong())
        statement.bindString(7, entity.timeFrom)
        statement.bindString(8, entity.timeTo)
        // note is the only nullable column; a null is bound as SQL NULL so a later read gets null
        // back.
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, _tmpNote)
        }
      }
    }, object : EntityDeletionOrUpdateAdapter<LessonEntity>(__db) {
      // Sets all nine columns and matches on id, so the row that the failed insert collided with
      // is rewritten in place.
      protected override fun createQuery(): String = "UPDATE `lessons` SET `id` = ?,`classId` = ?,`className` = ?,`dateEpochDay` = ?,`dayOfWeekIso` = ?,`number` = ?,`timeFrom` = ?,`timeTo` = ?,`note` = ? WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: LessonEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.classId)
        statement.bindString(3, entity.className)
        statement.bindLong(4, entity.dateEpochDay)
        statement.bindLong(5, entity.dayOfWeekIso.toLong())
        statement.bindLong(6, entity.number.toLong())
        statement.bindString(7, entity.timeFrom)
        statement.bindString(8, entity.timeTo)
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, _tmpNote)
        }
        // Position 10 feeds the WHERE clause and carries the same id as position 1, so an update
        // never changes the key.
        statement.bindString(10, entity.id)
      }
    })
  }

  /**
   * Reads one class's lessons over an inclusive range. For example, from=700 and to=706 returns
   * seven days of lessons, sorted by date and within a day by lesson number. If from is greater
   * than to, the list is empty.
   */
  public override suspend fun getForRange(classId: String, from: Long, to: Long): List<LessonEntity> {
    val _sql: String = "SELECT * FROM lessons WHERE classId = ? AND dateEpochDay BETWEEN ? AND ? ORDER BY dateEpochDay, number"
    // Takes a pooled query with three argument slots. It goes back to the pool in the finally
    // block below, after the cursor is closed.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, classId)
    _argIndex = 2
    _statement.bindLong(_argIndex, from)
    _argIndex = 3
    _statement.bindLong(_argIndex, to)
    // Lets cancelling the calling coroutine cancel the running SQLite query; the same signal is
    // passed to query below.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    // false means this read is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<LessonEntity>> {
      public override fun call(): List<LessonEntity> {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          // Looks columns up by name, so the column order of SELECT * does not matter; a missing
          // column throws.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfClassId: Int = getColumnIndexOrThrow(_cursor, "classId")
          val _cursorIndexOfClassName: Int = getColumnIndexOrThrow(_cursor, "className")
          val _cursorIndexOfDateEpochDay: Int = getColumnIndexOrThrow(_cursor, "dateEpochDay")
          val _cursorIndexOfDayOfWeekIso: Int = getColumnIndexOrThrow(_cursor, "dayOfWeekIso")
          val _cursorIndexOfNumber: Int = getColumnIndexOrThrow(_cursor, "number")
          val _cursorIndexOfTimeFrom: Int = getColumnIndexOrThrow(_cursor, "timeFrom")
          val _cursorIndexOfTimeTo: Int = getColumnIndexOrThrow(_cursor, "timeTo")
          val _cursorIndexOfNote: Int = getColumnIndexOrThrow(_cursor, "note")
          // Sized to the row count so the list never has to grow while it is filled.
          val _result: MutableList<LessonEntity> = ArrayList<LessonEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: LessonEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpClassId: String
            _tmpClassId = _cursor.getString(_cursorIndexOfClassId)
            val _tmpClassName: String
            _tmpClassName = _cursor.getString(_cursorIndexOfClassName)
            val _tmpDateEpochDay: Long
            _tmpDateEpochDay = _cursor.getLong(_cursorIndexOfDateEpochDay)
            val _tmpDayOfWeekIso: Int
            _tmpDayOfWeekIso = _cursor.getInt(_cursorIndexOfDayOfWeekIso)
            val _tmpNumber: Int
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber)
            val _tmpTimeFrom: String
            _tmpTimeFrom = _cursor.getString(_cursorIndexOfTimeFrom)
            val _tmpTimeTo: String
            _tmpTimeTo = _cursor.getString(_cursorIndexOfTimeTo)
            // Only note goes through isNull; every other column is read straight into a non-null
            // value.
            val _tmpNote: String?
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote)
            }
            // Arguments are positional and must follow LessonEntity's constructor order.
            _item = LessonEntity(_tmpId, _tmpClassId, _tmpClassName, _tmpDateEpochDay, _tmpDayOfWeekIso, _tmpNumber, _tmpTimeFrom, _tmpTimeTo, _tmpNote)
            _result.add(_item)
          }
          return _result
        } finally {
          // Closes the cursor before releasing the statement; both run even when mapping throws.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Unlike getForRange, the bound statement here outlives a single run: the Flow calls the
   * Callable again on each change to lessons, with the same arguments.
   */
  public override fun observeForRange(classId: String, from: Long, to: Long): Flow<List<LessonEntity>> {
    val _sql: String = "SELECT * FROM lessons WHERE classId = ? AND dateEpochDay BETWEEN ? AND ? ORDER BY dateEpochDay, number"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, classId)
    _argIndex = 2
    _statement.bindLong(_argIndex, from)
    _argIndex = 3
    _statement.bindLong(_argIndex, to)
    // Only invalidations of the tables listed here trigger a new emission, so a change to
    // lesson_groups alone emits nothing.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("lessons"), object : Callable<List<LessonEntity>> {
      public override fun call(): List<LessonEntity> {
        // Passes null, so no cancellation signal can abort a run mid-read.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfClassId: Int = getColumnIndexOrThrow(_cursor, "classId")
          val _cursorIndexOfClassName: Int = getColumnIndexOrThrow(_cursor, "className")
          val _cursorIndexOfDateEpochDay: Int = getColumnIndexOrThrow(_cursor, "dateEpochDay")
          val _cursorIndexOfDayOfWeekIso: Int = getColumnIndexOrThrow(_cursor, "dayOfWeekIso")
          val _cursorIndexOfNumber: Int = getColumnIndexOrThrow(_cursor, "number")
          val _cursorIndexOfTimeFrom: Int = getColumnIndexOrThrow(_cursor, "timeFrom")
          val _cursorIndexOfTimeTo: Int = getColumnIndexOrThrow(_cursor, "timeTo")
          val _cursorIndexOfNote: Int = getColumnIndexOrThrow(_cursor, "note")
          val _result: MutableList<LessonEntity> = ArrayList<LessonEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: LessonEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpClassId: String
            _tmpClassId = _cursor.getString(_cursorIndexOfClassId)
            val _tmpClassName: String
            _tmpClassName = _cursor.getString(_cursorIndexOfClassName)
            val _tmpDateEpochDay: Long
            _tmpDateEpochDay = _cursor.getLong(_cursorIndexOfDateEpochDay)
            val _tmpDayOfWeekIso: Int
            _tmpDayOfWeekIso = _cursor.getInt(_cursorIndexOfDayOfWeekIso)
            val _tmpNumber: Int
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber)
            val _tmpTimeFrom: String
            _tmpTimeFrom = _cursor.getString(_cursorIndexOfTimeFrom)
            val _tmpTimeTo: String
            _tmpTimeTo = _cursor.getString(_cursorIndexOfTimeTo)
            val _tmpNote: String?
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote)
            }
            _item = LessonEntity(_tmpId, _tmpClassId, _tmpClassName, _tmpDateEpochDay, _tmpDayOfWeekIso, _tmpNumber, _tmpTimeFrom, _tmpTimeTo, _tmpNote)
            _result.add(_item)
          }
          return _result
        } finally {
          // The statement is not released here, because the next re-run still needs its bound
          // arguments.
          _cursor.close()
        }
      }

      // Returns the statement to the pool only when the Callable itself is garbage-collected.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Counts rows over the same inclusive range without loading them; for example, two days with
   * five lessons each gives 10.
   */
  public override suspend fun countForRange(classId: String, from: Long, to: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM lessons WHERE classId = ? AND dateEpochDay BETWEEN ? AND ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, classId)
    _argIndex = 2
    _statement.bindLong(_argIndex, from)
    _argIndex = 3
    _statement.bindLong(_argIndex, to)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _result: Int
          // COUNT(*) yields one row even when nothing matches, so the else branch that returns 0
          // is only a fallback.
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            // Column 0 is the single column of the count result.
            _tmp = _cursor.getInt(0)
            _result = _tmp
          } else {
            _result = 0
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Each classId appears once. There is no ORDER BY, so the order of the ids is whatever SQLite
   * returns.
   */
  public override suspend fun classIds(): List<String> {
    val _sql: String = "SELECT DISTINCT classId FROM lessons"
    // Zero argument slots, because the query has no parameters.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<String>> {
      public override fun call(): List<String> {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _result: MutableList<String> = ArrayList<String>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: String
            _item = _cursor.getString(0)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Removes every stored lesson of one class, whatever its date. Passing true makes CoroutinesRoom
   * run this as a transactional write.
   */
  public override suspend fun deleteForClass(classId: String): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteForClass.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, classId)
      try {
        // The DELETE commits only if setTransactionSuccessful is reached; if executeUpdateDelete
        // throws, endTransaction rolls it back.
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        // Releases in the outer finally block, so the shared statement is freed even when the
        // transaction fails.
        __preparedStmtOfDeleteForClass.release(_stmt)
      }
    }
  })

  /**
   * Deletes one class's lessons over an inclusive range. For example, from=10 and to=12 removes
   * days 10, 11 and 12 of that class only; other classes are untouched.
   */
  public override suspend fun deleteForRange(classId: String, from: Long, to: Long): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteForRange.acquire()
      var _argIndex: Int = 1
      // Bind positions 1 to 3 follow the order of the ? marks in the shared DELETE.
      _stmt.bindString(_argIndex, classId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, from)
      _argIndex = 3
      _stmt.bindLong(_argIndex, to)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteForRange.release(_stmt)
      }
    }
  })

  /**
   * Prunes across all classes at once: any lesson dated before day is removed, whatever its
   * classId.
   */
  public override suspend fun deleteOlderThan(day: Long): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteOlderThan.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, day)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteOlderThan.release(_stmt)
      }
    }
  })

  /**
   * The whole list goes in one transaction, so a failing row leaves none of the batch written. An
   * empty list writes nothing.
   */
  public override suspend fun upsertAll(lessons: List<LessonEntity>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // For each entity, the adapter tries the INSERT and on a key clash runs the UPDATE, so an
        // existing row is changed in place rather than removed and added again.
        __upsertionAdapterOfLessonEntity.upsert(lessons)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * The list is empty because every column here is bound directly as a String, Long or Int, with
   * no converted type.
   */
  companion object {
    /** This DAO uses no type converters. */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
