/*
 * Backs SchoolClassDao with hand-bound SQL over the school_classes table. Both reads turn each row
 * into a SchoolClassEntity the same way, by column name. getAll frees its statement after one run.
 * observeAll keeps one statement for as long as its Flow lives. Writes go through the upsertion
 * adapter built in init, while deleteExcept builds its SQL anew for each list. Calling upsertAll
 * with a list and then deleteExcept with that list's ids leaves the table holding just those rows.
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
import kotlinx.coroutines.flow.Flow

/**
 * Written the way Room 2.6's Kotlin codegen writes a DAO: every call runs through CoroutinesRoom,
 * writes run in a transaction, and observed queries run again when their tables change.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class SchoolClassDao_Impl(
  __db: RoomDatabase,
) : SchoolClassDao {
  private val __db: RoomDatabase

  /**
   * Holds both statements of the upsert: for each entity it tries the INSERT, and when that hits a
   * primary-key or unique conflict it runs the UPDATE for the same entity instead.
   */
  private val __upsertionAdapterOfSchoolClassEntity: EntityUpsertionAdapter<SchoolClassEntity>

  init {
    this.__db = __db
    this.__upsertionAdapterOfSchoolClassEntity = EntityUpsertionAdapter<SchoolClassEntity>(object : EntityInsertionAdapter<SchoolClassEntity>(__db) {
      protected override fun createQuery(): String = "INSERT INTO `school_classes` (`id`,`fullName`,`shortName`,`url`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: SchoolClassEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.fullName)
        statement.bindString(3, entity.shortName)
        statement.bindString(4, entity.url)
      }
    }, object : EntityDeletionOrUpdateAdapter<SchoolClassEntity>(__db) {
      // The id fills both the SET and the WHERE from the same entity, so an update rewrites the
      // other three columns but never changes a row's id.
      protected override fun createQuery(): String = "UPDATE `school_classes` SET `id` = ?,`fullName` = ?,`shortName` = ?,`url` = ? WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: SchoolClassEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.fullName)
        statement.bindString(3, entity.shortName)
        statement.bindString(4, entity.url)
        statement.bindString(5, entity.id)
      }
    })
  }

  public override suspend fun getAll(): List<SchoolClassEntity> {
    val _sql: String = "SELECT * FROM school_classes"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // The signal lets cancelling the calling coroutine also cancel a SQLite query that is still
    // running.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    // false: a single read needs no wrapping transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<SchoolClassEntity>> {
      public override fun call(): List<SchoolClassEntity> {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          // Columns are looked up by name once, before the loop; a missing column throws here
          // instead of a wrong field being read later.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfFullName: Int = getColumnIndexOrThrow(_cursor, "fullName")
          val _cursorIndexOfShortName: Int = getColumnIndexOrThrow(_cursor, "shortName")
          val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
          // Sized to the row count so the list never grows while filling; an empty table gives an
          // empty list, never null.
          val _result: MutableList<SchoolClassEntity> = ArrayList<SchoolClassEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: SchoolClassEntity
            val _tmpId: String
            // All four columns are read with no isNull check, so they are treated as never NULL.
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpFullName: String
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName)
            val _tmpShortName: String
            _tmpShortName = _cursor.getString(_cursorIndexOfShortName)
            val _tmpUrl: String
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
            _item = SchoolClassEntity(_tmpId, _tmpFullName, _tmpShortName, _tmpUrl)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          // The statement serves a single run, so it goes back to Room's pool as soon as the
          // cursor closes, even when mapping throws.
          _statement.release()
        }
      }
    })
  }

  public override fun observeAll(): Flow<List<SchoolClassEntity>> {
    val _sql: String = "SELECT * FROM school_classes"
    // Acquired once for the whole life of the Flow: the callable below runs again on every change
    // to the listed table and reuses this statement each time.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("school_classes"), object : Callable<List<SchoolClassEntity>> {
      public override fun call(): List<SchoolClassEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfFullName: Int = getColumnIndexOrThrow(_cursor, "fullName")
          val _cursorIndexOfShortName: Int = getColumnIndexOrThrow(_cursor, "shortName")
          val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
          val _result: MutableList<SchoolClassEntity> = ArrayList<SchoolClassEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: SchoolClassEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpFullName: String
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName)
            val _tmpShortName: String
            _tmpShortName = _cursor.getString(_cursorIndexOfShortName)
            val _tmpUrl: String
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
            _item = SchoolClassEntity(_tmpId, _tmpFullName, _tmpShortName, _tmpUrl)
            _result.add(_item)
          }
          return _result
        } finally {
          // Only the cursor is closed after each run; the statement has to outlive the run because
          // the Flow will query again.
          _cursor.close()
        }
      }

      // The statement is released only when this callable is garbage-collected, once the Flow can
      // no longer re-run it.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public override suspend fun upsertAll(items: List<SchoolClassEntity>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // One transaction covers the whole list: if any row fails, endTransaction without
      // setTransactionSuccessful rolls back every row written so far.
      __db.beginTransaction()
      try {
        __upsertionAdapterOfSchoolClassEntity.upsert(items)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteExcept(ids: List<String>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // Rebuilt on each call because the placeholder count must equal ids.size. For ids [a, b, c]
      // it reads DELETE FROM school_classes WHERE id NOT IN (?,?,?). An empty list gives NOT IN
      // (), which SQLite accepts and treats as true for every row, so every class is deleted.
      val _stringBuilder: StringBuilder = newStringBuilder()
      _stringBuilder.append("DELETE FROM school_classes WHERE id NOT IN (")
      val _inputSize: Int = ids.size
      appendPlaceholders(_stringBuilder, _inputSize)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      // Each id takes one bound parameter, so compiling fails if the list is longer than SQLite's
      // limit on bound parameters.
      val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
      // SQLite numbers parameters from 1, so the ids are bound in list order, one to each
      // placeholder.
      var _argIndex: Int = 1
      for (_item: String in ids) {
        _stmt.bindString(_argIndex, _item)
        _argIndex++
      }
      __db.beginTransaction()
      try {
        // Only the execution sits inside the transaction; the binding above reads and writes no
        // table data.
        _stmt.executeUpdateDelete()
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
