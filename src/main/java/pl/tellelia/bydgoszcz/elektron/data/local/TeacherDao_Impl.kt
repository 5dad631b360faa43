/*
 * Implements TeacherDao on the teachers table, keyed by code. getAll maps every row to a
 * TeacherEntity in cursor order. upsertAll writes a whole list through one insert-or-update
 * adapter inside a single transaction. deleteExcept builds its NOT IN statement at call time,
 * because its placeholder count depends on the length of the list. Calling upsertAll with a list
 * and then deleteExcept with that list's codes leaves the table holding exactly that list.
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
class TeacherDao_Impl(
  __db: RoomDatabase,
) : TeacherDao {
  private val __db: RoomDatabase

  private val __upsertionAdapterOfTeacherEntity: EntityUpsertionAdapter<TeacherEntity>

  init {
    this.__db = __db
    // Uses the same insert-then-update scheme as SyncStateDao_Impl: a conflict on code turns the
    // INSERT into an UPDATE whose fourth placeholder is the WHERE code.
    this.__upsertionAdapterOfTeacherEntity = EntityUpsertionAdapter<TeacherEntity>(object : EntityInsertionAdapter<TeacherEntity>(__db) {
      protected override fun createQuery(): String = "INSERT INTO `teachers` (`code`,`fullName`,`url`) VALUES (?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: TeacherEntity) {
        statement.bindString(1, entity.code)
        statement.bindString(2, entity.fullName)
        statement.bindString(3, entity.url)
      }
    }, object : EntityDeletionOrUpdateAdapter<TeacherEntity>(__db) {
      protected override fun createQuery(): String = "UPDATE `teachers` SET `code` = ?,`fullName` = ?,`url` = ? WHERE `code` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: TeacherEntity) {
        statement.bindString(1, entity.code)
        statement.bindString(2, entity.fullName)
        statement.bindString(3, entity.url)
        statement.bindString(4, entity.code)
      }
    })
  }

  public override suspend fun getAll(): List<TeacherEntity> {
    val _sql: String = "SELECT * FROM teachers"
    // The query has no arguments, so it takes zero bind slots; the statement is released in the
    // finally below after its single run.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<TeacherEntity>> {
      public override fun call(): List<TeacherEntity> {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _cursorIndexOfCode: Int = getColumnIndexOrThrow(_cursor, "code")
          val _cursorIndexOfFullName: Int = getColumnIndexOrThrow(_cursor, "fullName")
          val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
          // The list is sized from the row count up front; an empty table yields an empty list,
          // never null.
          val _result: MutableList<TeacherEntity> = ArrayList<TeacherEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: TeacherEntity
            val _tmpCode: String
            _tmpCode = _cursor.getString(_cursorIndexOfCode)
            val _tmpFullName: String
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName)
            val _tmpUrl: String
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
            _item = TeacherEntity(_tmpCode, _tmpFullName, _tmpUrl)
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

  public override suspend fun upsertAll(items: List<TeacherEntity>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // The whole list goes through one transaction, so a failure on any item rolls back the
        // items already written; an empty list writes nothing.
        __upsertionAdapterOfTeacherEntity.upsert(items)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteExcept(codes: List<String>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // The placeholder count follows codes.size: for ["AB", "CD"] the SQL becomes DELETE FROM
      // teachers WHERE code NOT IN (?,?), with AB bound to 1 and CD to 2. With an empty list it
      // reads NOT IN (), which SQLite treats as true for every row, so every teacher is deleted.
      val _stringBuilder: StringBuilder = newStringBuilder()
      _stringBuilder.append("DELETE FROM teachers WHERE code NOT IN (")
      val _inputSize: Int = codes.size
      appendPlaceholders(_stringBuilder, _inputSize)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
      var _argIndex: Int = 1
      for (_item: String in codes) {
        _stmt.bindString(_argIndex, _item)
        _argIndex++
      }
      // The statement is compiled and bound before the transaction opens; only executeUpdateDelete
      // runs inside it, and setTransactionSuccessful commits it.
      __db.beginTransaction()
      try {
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
