/*
 * Implements RoomDao over a RoomDatabase. getAll maps every rooms row to a RoomEntity. upsertAll
 * writes a batch through an insert-then-update adapter keyed on id. deleteExcept removes each row
 * whose id is missing from a given list. If upsertAll runs with a list and deleteExcept then runs
 * with the same ids, the table ends up holding exactly those rooms.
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
class RoomDao_Impl(
  __db: RoomDatabase,
) : RoomDao {
  /**
   * The database that every query, statement and adapter here uses.
   */
  private val __db: RoomDatabase

  /**
   * Inserts each RoomEntity and, on an id clash, runs the UPDATE that matches on id instead.
   */
  private val __upsertionAdapterOfRoomEntity: EntityUpsertionAdapter<RoomEntity>

  init {
    this.__db = __db
    this.__upsertionAdapterOfRoomEntity = EntityUpsertionAdapter<RoomEntity>(object : EntityInsertionAdapter<RoomEntity>(__db) {
      // Binds id, name and url at positions 1 to 3; none of the three is nullable.
      protected override fun createQuery(): String = "INSERT INTO `rooms` (`id`,`name`,`url`) VALUES (?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: RoomEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.name)
        statement.bindString(3, entity.url)
      }
    }, object : EntityDeletionOrUpdateAdapter<RoomEntity>(__db) {
      protected override fun createQuery(): String = "UPDATE `rooms` SET `id` = ?,`name` = ?,`url` = ? WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: RoomEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.name)
        statement.bindString(3, entity.url)
        // Position 4 feeds the WHERE clause with the same id as position 1, so the key never
        // changes.
        statement.bindString(4, entity.id)
      }
    })
  }

  /**
   * Has no ORDER BY, so rows come back in whatever order SQLite returns them.
   */
  public override suspend fun getAll(): List<RoomEntity> {
    val _sql: String = "SELECT * FROM rooms"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<RoomEntity>> {
      public override fun call(): List<RoomEntity> {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
          val _result: MutableList<RoomEntity> = ArrayList<RoomEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: RoomEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpUrl: String
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
            _item = RoomEntity(_tmpId, _tmpName, _tmpUrl)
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
   * Writes the whole batch in one transaction, so a failing row leaves none of it written.
   */
  public override suspend fun upsertAll(items: List<RoomEntity>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __upsertionAdapterOfRoomEntity.upsert(items)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Builds the SQL inside the callable on every call because the number of ? marks follows the
   * list size. For example, [a, b] gives NOT IN (?,?) and keeps only rows a and b.
   */
  public override suspend fun deleteExcept(ids: List<String>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stringBuilder: StringBuilder = newStringBuilder()
      _stringBuilder.append("DELETE FROM rooms WHERE id NOT IN (")
      val _inputSize: Int = ids.size
      appendPlaceholders(_stringBuilder, _inputSize)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      // Compiled here rather than taken from a SharedSQLiteStatement, since its text changes with
      // the id count.
      val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
      var _argIndex: Int = 1
      for (_item: String in ids) {
        _stmt.bindString(_argIndex, _item)
        _argIndex++
      }
      // Binding is done before the transaction opens; only the DELETE runs inside it, and it is
      // rolled back if it throws.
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
