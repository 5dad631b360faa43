/*
 * Implements SyncStateDao against the sync_state table with raw SQLite statements and cursors. The
 * constructor builds one upsertion adapter that pairs an INSERT with an UPDATE keyed on `key`, and
 * upsert sends each write through it inside a transaction. observe and get run the same single-row
 * SELECT and map the first cursor row to a SyncStateEntity, or to null when no row matches.
 * observe wraps that query in a Flow that runs again whenever sync_state is invalidated, while get
 * runs it once with a cancellation signal.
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
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Written the way Room 2.6's Kotlin codegen writes a DAO: every call runs through CoroutinesRoom,
 * writes run in a transaction, and observed queries run again when their tables change.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class SyncStateDao_Impl(
  __db: RoomDatabase,
) : SyncStateDao {
  /**
   * The database that every statement, flow and transaction here runs on; both adapters below are
   * bound to it too.
   */
  private val __db: RoomDatabase

  private val __upsertionAdapterOfSyncStateEntity: EntityUpsertionAdapter<SyncStateEntity>

  init {
    this.__db = __db
    // Upsert tries the INSERT first and falls back to the UPDATE when the insert fails on a key
    // conflict, so writing an existing key replaces its row instead of adding a second one.
    this.__upsertionAdapterOfSyncStateEntity = EntityUpsertionAdapter<SyncStateEntity>(object : EntityInsertionAdapter<SyncStateEntity>(__db) {
      // The placeholder order fixes the bind indexes: 1 is key, 2 is lastSyncEpochSeconds, 3 is
      // status and 4 is message.
      protected override fun createQuery(): String = "INSERT INTO `sync_state` (`key`,`lastSyncEpochSeconds`,`status`,`message`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: SyncStateEntity) {
        statement.bindString(1, entity.key)
        statement.bindLong(2, entity.lastSyncEpochSeconds)
        statement.bindString(3, entity.status)
        // message is the only nullable column, so it needs bindNull; the other three columns bind
        // directly.
        val _tmpMessage: String? = entity.message
        if (_tmpMessage == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpMessage)
        }
      }
    }, object : EntityDeletionOrUpdateAdapter<SyncStateEntity>(__db) {
      // The fifth placeholder is the WHERE key, bound to the entity's own key, so the SET of key
      // rewrites it to the same value.
      protected override fun createQuery(): String = "UPDATE `sync_state` SET `key` = ?,`lastSyncEpochSeconds` = ?,`status` = ?,`message` = ? WHERE `key` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: SyncStateEntity) {
        statement.bindString(1, entity.key)
        statement.bindLong(2, entity.lastSyncEpochSeconds)
        statement.bindString(3, entity.status)
        val _tmpMessage: String? = entity.message
        if (_tmpMessage == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpMessage)
        }
        statement.bindString(5, entity.key)
      }
    })
  }

  public override fun observe(key: String): Flow<SyncStateEntity?> {
    val _sql: String = "SELECT * FROM sync_state WHERE `key` = ?"
    // The query takes one argument slot from Room's statement pool, and the statement must go back
    // through release once it is no longer needed.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, key)
    // This does not run in a transaction; the flow runs the callable again whenever sync_state is
    // invalidated, for example after upsert, and emits the row again.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("sync_state"), object : Callable<SyncStateEntity?> {
      public override fun call(): SyncStateEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfKey: Int = getColumnIndexOrThrow(_cursor, "key")
          val _cursorIndexOfLastSyncEpochSeconds: Int = getColumnIndexOrThrow(_cursor, "lastSyncEpochSeconds")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfMessage: Int = getColumnIndexOrThrow(_cursor, "message")
          val _result: SyncStateEntity?
          if (_cursor.moveToFirst()) {
            val _tmpKey: String
            _tmpKey = _cursor.getString(_cursorIndexOfKey)
            val _tmpLastSyncEpochSeconds: Long
            _tmpLastSyncEpochSeconds = _cursor.getLong(_cursorIndexOfLastSyncEpochSeconds)
            val _tmpStatus: String
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
            val _tmpMessage: String?
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage)
            }
            _result = SyncStateEntity(_tmpKey, _tmpLastSyncEpochSeconds, _tmpStatus, _tmpMessage)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The statement is released only when this callable is collected, not after each call,
      // because the flow runs the same bound statement again on every table change.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public override suspend fun get(key: String): SyncStateEntity? {
    val _sql: String = "SELECT * FROM sync_state WHERE `key` = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, key)
    // The signal lets a cancelled caller abort the running query.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<SyncStateEntity?> {
      public override fun call(): SyncStateEntity? {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _cursorIndexOfKey: Int = getColumnIndexOrThrow(_cursor, "key")
          val _cursorIndexOfLastSyncEpochSeconds: Int = getColumnIndexOrThrow(_cursor, "lastSyncEpochSeconds")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfMessage: Int = getColumnIndexOrThrow(_cursor, "message")
          val _result: SyncStateEntity?
          if (_cursor.moveToFirst()) {
            val _tmpKey: String
            _tmpKey = _cursor.getString(_cursorIndexOfKey)
            val _tmpLastSyncEpochSeconds: Long
            _tmpLastSyncEpochSeconds = _cursor.getLong(_cursorIndexOfLastSyncEpochSeconds)
            val _tmpStatus: String
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
            val _tmpMessage: String?
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage)
            }
            _result = SyncStateEntity(_tmpKey, _tmpLastSyncEpochSeconds, _tmpStatus, _tmpMessage)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          // The statement is released right after its one run, unlike in observe, where it lives
          // as long as its flow.
          _statement.release()
        }
      }
    })
  }

  /**
   * Runs with the transaction flag set and opens its own transaction inside:
   * setTransactionSuccessful commits, while an exception skips it so that endTransaction rolls the
   * write back.
   */
  public override suspend fun upsert(state: SyncStateEntity): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __upsertionAdapterOfSyncStateEntity.upsert(state)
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
