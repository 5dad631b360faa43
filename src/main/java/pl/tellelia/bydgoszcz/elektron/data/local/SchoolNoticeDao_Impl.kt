/*
 * Backs SchoolNoticeDao with hand-bound SQL over the school_notices table. The upsert's UPDATE
 * matches rows by dateEpochDay, Room's key for this entity, so upserting a notice for a day that
 * already has one replaces it. observeFrom binds its start day into one statement that its Flow
 * keeps. deleteForDays builds its SQL anew for each list, and upsert writes one row through the
 * adapter built in init.
 */
package pl.tellelia.bydgoszcz.elektron.data.local

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.EntityUpsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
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
class SchoolNoticeDao_Impl(
  __db: RoomDatabase,
) : SchoolNoticeDao {
  private val __db: RoomDatabase

  private val __upsertionAdapterOfSchoolNoticeEntity: EntityUpsertionAdapter<SchoolNoticeEntity>

  init {
    this.__db = __db
    this.__upsertionAdapterOfSchoolNoticeEntity = EntityUpsertionAdapter<SchoolNoticeEntity>(object : EntityInsertionAdapter<SchoolNoticeEntity>(__db) {
      protected override fun createQuery(): String = "INSERT INTO `school_notices` (`dateEpochDay`,`text`,`images`,`updated`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: SchoolNoticeEntity) {
        statement.bindLong(1, entity.dateEpochDay)
        statement.bindString(2, entity.text)
        statement.bindString(3, entity.images)
        // Only updated is nullable, so it alone binds SQL NULL when it is absent; the other three
        // columns are bound with no null check.
        val _tmpUpdated: String? = entity.updated
        if (_tmpUpdated == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpUpdated)
        }
      }
    }, object : EntityDeletionOrUpdateAdapter<SchoolNoticeEntity>(__db) {
      // dateEpochDay is both set and used as the WHERE key, taken from the same entity, so an
      // update rewrites text, images and updated for that day's row.
      protected override fun createQuery(): String = "UPDATE `school_notices` SET `dateEpochDay` = ?,`text` = ?,`images` = ?,`updated` = ? WHERE `dateEpochDay` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: SchoolNoticeEntity) {
        statement.bindLong(1, entity.dateEpochDay)
        statement.bindString(2, entity.text)
        statement.bindString(3, entity.images)
        val _tmpUpdated: String? = entity.updated
        if (_tmpUpdated == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpUpdated)
        }
        statement.bindLong(5, entity.dateEpochDay)
      }
    })
  }

  public override fun observeFrom(day: Long): Flow<List<SchoolNoticeEntity>> {
    val _sql: String = "SELECT * FROM school_notices WHERE dateEpochDay >= ? ORDER BY dateEpochDay"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    // The day is bound once, when the Flow is built, and every later run reuses it, so a caller
    // that wants a later start has to call observeFrom again.
    _statement.bindLong(_argIndex, day)
    // Writes from deleteForDays and upsert below both change this table, so each one makes the
    // Flow query again.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("school_notices"), object : Callable<List<SchoolNoticeEntity>> {
      public override fun call(): List<SchoolNoticeEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfDateEpochDay: Int = getColumnIndexOrThrow(_cursor, "dateEpochDay")
          val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
          val _cursorIndexOfImages: Int = getColumnIndexOrThrow(_cursor, "images")
          val _cursorIndexOfUpdated: Int = getColumnIndexOrThrow(_cursor, "updated")
          // The filter is >=, so for day = 20000 a notice dated 19999 is left out and one dated
          // 20000 is kept, with rows in ascending day order.
          val _result: MutableList<SchoolNoticeEntity> = ArrayList<SchoolNoticeEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: SchoolNoticeEntity
            val _tmpDateEpochDay: Long
            _tmpDateEpochDay = _cursor.getLong(_cursorIndexOfDateEpochDay)
            val _tmpText: String
            _tmpText = _cursor.getString(_cursorIndexOfText)
            val _tmpImages: String
            _tmpImages = _cursor.getString(_cursorIndexOfImages)
            // A NULL updated column comes back as null, not as whatever getString would return for
            // NULL.
            val _tmpUpdated: String?
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmpUpdated = null
            } else {
              _tmpUpdated = _cursor.getString(_cursorIndexOfUpdated)
            }
            _item = SchoolNoticeEntity(_tmpDateEpochDay, _tmpText, _tmpImages, _tmpUpdated)
            _result.add(_item)
          }
          return _result
        } finally {
          // The cursor is closed after each run; the statement stays for the next run.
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
      // For days [20000, 20001] this reads DELETE FROM school_notices WHERE dateEpochDay IN (?,?).
      // An empty list gives IN (), which matches no row, so nothing is deleted.
      _stringBuilder.append("DELETE FROM school_notices WHERE dateEpochDay IN (")
      val _inputSize: Int = days.size
      appendPlaceholders(_stringBuilder, _inputSize)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
      var _argIndex: Int = 1
      // Each day is bound as a long at its list position, starting from parameter 1.
      for (_item: Long in days) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun upsert(notice: SchoolNoticeEntity): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // Each call writes one notice in a transaction of its own, so several notices written one
        // after another commit separately, unless the caller wraps them in an outer transaction.
        __upsertionAdapterOfSchoolNoticeEntity.upsert(notice)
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
