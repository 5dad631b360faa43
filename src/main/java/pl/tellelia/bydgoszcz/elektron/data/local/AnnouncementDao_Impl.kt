/*
 * Carries out AnnouncementDao against the announcements table. The constructor compiles three
 * reusable write statements and one upsert adapter, once per instance. Each read acquires a pooled
 * RoomSQLiteQuery, binds its arguments from index 1, and maps cursor columns by name into
 * AnnouncementEntity. One-shot reads pass a cancellation signal and release their query right
 * after the single run. The two Flow reads keep their query for every rerun and release it only
 * when the callable is finalized. Each write opens its own transaction and returns the statement
 * to its holder afterwards.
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
class AnnouncementDao_Impl(
  __db: RoomDatabase,
) : AnnouncementDao {
  /**
   * Every statement here is compiled on this database, and the two flows use it to watch for table
   * changes.
   */
  private val __db: RoomDatabase

  /**
   * Reused between calls. updateArticle acquires it, binds html at index 1 and id at index 2, then
   * releases it.
   */
  private val __preparedStmtOfUpdateArticle: SharedSQLiteStatement

  /**
   * Takes no arguments, so clearFavorites runs it as acquired.
   */
  private val __preparedStmtOfClearFavorites: SharedSQLiteStatement

  /**
   * Its SQL holds the literal 'DEV', which must stay equal to AnnouncementDao.DEV_SOURCE. Changing
   * one without the other would make deleteDevEntries miss the developer rows.
   */
  private val __preparedStmtOfDeleteDevEntries: SharedSQLiteStatement

  /**
   * upsertAll uses only this adapter. It tries the insert adapter first, and when SQLite reports a
   * unique-constraint conflict it runs the update adapter for that entity instead. Other failures
   * propagate.
   */
  private val __upsertionAdapterOfAnnouncementEntity: EntityUpsertionAdapter<AnnouncementEntity>

  init {
    // The constructor parameter shadows the field, so "this." is what stores it.
    this.__db = __db
    // SharedSQLiteStatement calls createQuery only when it compiles a statement. Its placeholder
    // order fixes which index updateArticle binds each value to.
    this.__preparedStmtOfUpdateArticle = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE announcements SET fullHtml = ? WHERE id = ?"
        return _query
      }
    }
    // Fixed SQL with no placeholders. The changed-row count it yields is what clearFavorites
    // returns.
    this.__preparedStmtOfClearFavorites = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE announcements SET isFavorite = 0 WHERE isFavorite = 1"
        return _query
      }
    }
    // Deletes by a literal source value rather than a bound argument.
    this.__preparedStmtOfDeleteDevEntries = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM announcements WHERE source = 'DEV'"
        return _query
      }
    }
    // The first adapter does the insert. Its ten placeholders follow the column list, so bind
    // index n must match the n-th column name.
    this.__upsertionAdapterOfAnnouncementEntity = EntityUpsertionAdapter<AnnouncementEntity>(object : EntityInsertionAdapter<AnnouncementEntity>(__db) {
      protected override fun createQuery(): String = "INSERT INTO `announcements` (`id`,`title`,`url`,`publishedAtEpochSeconds`,`excerpt`,`coverImageUrl`,`fullHtml`,`isRead`,`source`,`isFavorite`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Binds by position, starting at 1, in the order of the column list above.
      protected override fun bind(statement: SupportSQLiteStatement, entity: AnnouncementEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.title)
        statement.bindString(3, entity.url)
        statement.bindLong(4, entity.publishedAtEpochSeconds)
        // A nullable field that is null becomes SQL NULL. Otherwise its text is bound, and the
        // same applies to the cover image and full HTML.
        val _tmpExcerpt: String? = entity.excerpt
        if (_tmpExcerpt == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpExcerpt)
        }
        val _tmpCoverImageUrl: String? = entity.coverImageUrl
        if (_tmpCoverImageUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmpCoverImageUrl)
        }
        val _tmpFullHtml: String? = entity.fullHtml
        if (_tmpFullHtml == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpFullHtml)
        }
        // Booleans are stored as integers, 1 for true and 0 for false.
        val _tmp: Int = if (entity.isRead) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        // source is non-nullable and is bound without a null check.
        statement.bindString(9, entity.source)
        val _tmp_1: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
      }
    }, object : EntityDeletionOrUpdateAdapter<AnnouncementEntity>(__db) {
      // The update adapter rewrites all ten columns, id included, and finds the row by id again in
      // the WHERE clause.
      protected override fun createQuery(): String = "UPDATE `announcements` SET `id` = ?,`title` = ?,`url` = ?,`publishedAtEpochSeconds` = ?,`excerpt` = ?,`coverImageUrl` = ?,`fullHtml` = ?,`isRead` = ?,`source` = ?,`isFavorite` = ? WHERE `id` = ?"

      // The same ten bindings as the insert, plus index 11 for the WHERE clause.
      protected override fun bind(statement: SupportSQLiteStatement, entity: AnnouncementEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.title)
        statement.bindString(3, entity.url)
        statement.bindLong(4, entity.publishedAtEpochSeconds)
        val _tmpExcerpt: String? = entity.excerpt
        if (_tmpExcerpt == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpExcerpt)
        }
        val _tmpCoverImageUrl: String? = entity.coverImageUrl
        if (_tmpCoverImageUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmpCoverImageUrl)
        }
        val _tmpFullHtml: String? = entity.fullHtml
        if (_tmpFullHtml == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpFullHtml)
        }
        val _tmp: Int = if (entity.isRead) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindString(9, entity.source)
        val _tmp_1: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        // Index 11 is the WHERE id. An entity whose id matches no row updates nothing.
        statement.bindString(11, entity.id)
      }
    })
  }

  /**
   * The query is acquired once here and kept for the flow's lifetime. The callable runs it again
   * for every emission.
   */
  public override fun observeAll(): Flow<List<AnnouncementEntity>> {
    val _sql: String = "SELECT * FROM announcements ORDER BY publishedAtEpochSeconds DESC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // false runs reads outside a transaction. The table list tells the invalidation tracker which
    // changes cause a rerun, and changes to other tables cause none.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("announcements"), object : Callable<List<AnnouncementEntity>> {
      public override fun call(): List<AnnouncementEntity> {
        // No cursor copy and no cancellation signal are used for flow reads.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Columns are found by name, so the order of SELECT * does not matter. A missing column
          // throws IllegalArgumentException.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
          val _cursorIndexOfPublishedAtEpochSeconds: Int = getColumnIndexOrThrow(_cursor, "publishedAtEpochSeconds")
          val _cursorIndexOfExcerpt: Int = getColumnIndexOrThrow(_cursor, "excerpt")
          val _cursorIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_cursor, "coverImageUrl")
          val _cursorIndexOfFullHtml: Int = getColumnIndexOrThrow(_cursor, "fullHtml")
          val _cursorIndexOfIsRead: Int = getColumnIndexOrThrow(_cursor, "isRead")
          val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_cursor, "source")
          val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_cursor, "isFavorite")
          // Sized to the row count up front. An empty table yields an empty list, not null.
          val _result: MutableList<AnnouncementEntity> = ArrayList<AnnouncementEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: AnnouncementEntity
            val _tmpId: String
            // Non-null columns are read directly, without an isNull check.
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpUrl: String
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
            val _tmpPublishedAtEpochSeconds: Long
            _tmpPublishedAtEpochSeconds = _cursor.getLong(_cursorIndexOfPublishedAtEpochSeconds)
            // Each nullable column is tested with isNull first, so SQL NULL becomes Kotlin null.
            val _tmpExcerpt: String?
            if (_cursor.isNull(_cursorIndexOfExcerpt)) {
              _tmpExcerpt = null
            } else {
              _tmpExcerpt = _cursor.getString(_cursorIndexOfExcerpt)
            }
            val _tmpCoverImageUrl: String?
            if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
              _tmpCoverImageUrl = null
            } else {
              _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl)
            }
            val _tmpFullHtml: String?
            if (_cursor.isNull(_cursorIndexOfFullHtml)) {
              _tmpFullHtml = null
            } else {
              _tmpFullHtml = _cursor.getString(_cursorIndexOfFullHtml)
            }
            val _tmpIsRead: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsRead)
            // Any non-zero integer reads as true. A stored 2 counts as read, just as 1 does.
            _tmpIsRead = _tmp != 0
            val _tmpSource: String
            _tmpSource = _cursor.getString(_cursorIndexOfSource)
            val _tmpIsFavorite: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite)
            // Converted the same way as isRead.
            _tmpIsFavorite = _tmp_1 != 0
            // Constructor arguments follow the entity's parameter order, not the cursor's column
            // order.
            _item = AnnouncementEntity(_tmpId, _tmpTitle, _tmpUrl, _tmpPublishedAtEpochSeconds, _tmpExcerpt, _tmpCoverImageUrl, _tmpFullHtml, _tmpIsRead, _tmpSource, _tmpIsFavorite)
            _result.add(_item)
          }
          return _result
        } finally {
          // Closing in finally keeps the cursor from leaking when mapping throws. The query is not
          // released here because the flow runs it again.
          _cursor.close()
        }
      }

      protected fun finalize() {
        // The query is returned to the pool only when the callable is finalized, after the flow is
        // no longer referenced. Releasing it earlier would hand a query the flow still needs to
        // other callers.
        _statement.release()
      }
    })
  }

  /**
   * Works like observeAll, but the id is bound once before the flow is made. The flow reruns on
   * any change to announcements, not only on changes to this row.
   */
  public override fun observeById(id: String): Flow<AnnouncementEntity?> {
    val _sql: String = "SELECT * FROM announcements WHERE id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("announcements"), object : Callable<AnnouncementEntity?> {
      public override fun call(): AnnouncementEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
          val _cursorIndexOfPublishedAtEpochSeconds: Int = getColumnIndexOrThrow(_cursor, "publishedAtEpochSeconds")
          val _cursorIndexOfExcerpt: Int = getColumnIndexOrThrow(_cursor, "excerpt")
          val _cursorIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_cursor, "coverImageUrl")
          val _cursorIndexOfFullHtml: Int = getColumnIndexOrThrow(_cursor, "fullHtml")
          val _cursorIndexOfIsRead: Int = getColumnIndexOrThrow(_cursor, "isRead")
          val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_cursor, "source")
          val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_cursor, "isFavorite")
          // Only the first row is read.
          val _result: AnnouncementEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpUrl: String
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
            val _tmpPublishedAtEpochSeconds: Long
            _tmpPublishedAtEpochSeconds = _cursor.getLong(_cursorIndexOfPublishedAtEpochSeconds)
            val _tmpExcerpt: String?
            if (_cursor.isNull(_cursorIndexOfExcerpt)) {
              _tmpExcerpt = null
            } else {
              _tmpExcerpt = _cursor.getString(_cursorIndexOfExcerpt)
            }
            val _tmpCoverImageUrl: String?
            if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
              _tmpCoverImageUrl = null
            } else {
              _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl)
            }
            val _tmpFullHtml: String?
            if (_cursor.isNull(_cursorIndexOfFullHtml)) {
              _tmpFullHtml = null
            } else {
              _tmpFullHtml = _cursor.getString(_cursorIndexOfFullHtml)
            }
            val _tmpIsRead: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsRead)
            _tmpIsRead = _tmp != 0
            val _tmpSource: String
            _tmpSource = _cursor.getString(_cursorIndexOfSource)
            val _tmpIsFavorite: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite)
            _tmpIsFavorite = _tmp_1 != 0
            _result = AnnouncementEntity(_tmpId, _tmpTitle, _tmpUrl, _tmpPublishedAtEpochSeconds, _tmpExcerpt, _tmpCoverImageUrl, _tmpFullHtml, _tmpIsRead, _tmpSource, _tmpIsFavorite)
          } else {
            // No row has this id, so the flow emits null, for example after the row is deleted.
            _result = null
          }
          return _result
        } finally {
          // Closes only the cursor, because reruns reuse the query until finalize.
          _cursor.close()
        }
      }

      protected fun finalize() {
        // Runs once the callable is garbage-collected, and returns the query to the pool.
        _statement.release()
      }
    })
  }

  /**
   * A one-shot read. It runs once through CoroutinesRoom.execute and releases its pooled query in
   * finally.
   */
  public override suspend fun getById(id: String): AnnouncementEntity? {
    val _sql: String = "SELECT * FROM announcements WHERE id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    // Cancelling the calling coroutine cancels the running query through this signal.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    // false marks a plain read, run without opening a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<AnnouncementEntity?> {
      public override fun call(): AnnouncementEntity? {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
          val _cursorIndexOfPublishedAtEpochSeconds: Int = getColumnIndexOrThrow(_cursor, "publishedAtEpochSeconds")
          val _cursorIndexOfExcerpt: Int = getColumnIndexOrThrow(_cursor, "excerpt")
          val _cursorIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_cursor, "coverImageUrl")
          val _cursorIndexOfFullHtml: Int = getColumnIndexOrThrow(_cursor, "fullHtml")
          val _cursorIndexOfIsRead: Int = getColumnIndexOrThrow(_cursor, "isRead")
          val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_cursor, "source")
          val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_cursor, "isFavorite")
          val _result: AnnouncementEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpUrl: String
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
            val _tmpPublishedAtEpochSeconds: Long
            _tmpPublishedAtEpochSeconds = _cursor.getLong(_cursorIndexOfPublishedAtEpochSeconds)
            val _tmpExcerpt: String?
            if (_cursor.isNull(_cursorIndexOfExcerpt)) {
              _tmpExcerpt = null
            } else {
              _tmpExcerpt = _cursor.getString(_cursorIndexOfExcerpt)
            }
            val _tmpCoverImageUrl: String?
            if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
              _tmpCoverImageUrl = null
            } else {
              _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl)
            }
            val _tmpFullHtml: String?
            if (_cursor.isNull(_cursorIndexOfFullHtml)) {
              _tmpFullHtml = null
            } else {
              _tmpFullHtml = _cursor.getString(_cursorIndexOfFullHtml)
            }
            val _tmpIsRead: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsRead)
            _tmpIsRead = _tmp != 0
            val _tmpSource: String
            _tmpSource = _cursor.getString(_cursorIndexOfSource)
            val _tmpIsFavorite: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite)
            _tmpIsFavorite = _tmp_1 != 0
            _result = AnnouncementEntity(_tmpId, _tmpTitle, _tmpUrl, _tmpPublishedAtEpochSeconds, _tmpExcerpt, _tmpCoverImageUrl, _tmpFullHtml, _tmpIsRead, _tmpSource, _tmpIsFavorite)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          // After the single run, the query goes back to the pool once the cursor is closed.
          _statement.release()
        }
      }
    })
  }

  /**
   * For ids [a, b, c] the SQL becomes "SELECT * FROM announcements WHERE id IN (?,?,?)". argCount
   * is then 3, and a, b and c are bound at indexes 1, 2 and 3.
   */
  public override suspend fun getByIds(ids: List<String>): List<AnnouncementEntity> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT * FROM announcements WHERE id IN (")
    val _inputSize: Int = ids.size
    // An empty list yields "IN ()", which SQLite accepts and which matches no row, so the result
    // is empty.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The 0 counts the fixed arguments that come before the list.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    // A duplicate id is bound twice, but each matching row is returned once. The result order is
    // SQLite's, not the order of ids.
    for (_item: String in ids) {
      _statement.bindString(_argIndex, _item)
      _argIndex++
    }
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<AnnouncementEntity>> {
      public override fun call(): List<AnnouncementEntity> {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
          val _cursorIndexOfPublishedAtEpochSeconds: Int = getColumnIndexOrThrow(_cursor, "publishedAtEpochSeconds")
          val _cursorIndexOfExcerpt: Int = getColumnIndexOrThrow(_cursor, "excerpt")
          val _cursorIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_cursor, "coverImageUrl")
          val _cursorIndexOfFullHtml: Int = getColumnIndexOrThrow(_cursor, "fullHtml")
          val _cursorIndexOfIsRead: Int = getColumnIndexOrThrow(_cursor, "isRead")
          val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_cursor, "source")
          val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_cursor, "isFavorite")
          // Rows are mapped exactly as in observeAll.
          val _result: MutableList<AnnouncementEntity> = ArrayList<AnnouncementEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: AnnouncementEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpUrl: String
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
            val _tmpPublishedAtEpochSeconds: Long
            _tmpPublishedAtEpochSeconds = _cursor.getLong(_cursorIndexOfPublishedAtEpochSeconds)
            val _tmpExcerpt: String?
            if (_cursor.isNull(_cursorIndexOfExcerpt)) {
              _tmpExcerpt = null
            } else {
              _tmpExcerpt = _cursor.getString(_cursorIndexOfExcerpt)
            }
            val _tmpCoverImageUrl: String?
            if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
              _tmpCoverImageUrl = null
            } else {
              _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl)
            }
            val _tmpFullHtml: String?
            if (_cursor.isNull(_cursorIndexOfFullHtml)) {
              _tmpFullHtml = null
            } else {
              _tmpFullHtml = _cursor.getString(_cursorIndexOfFullHtml)
            }
            val _tmpIsRead: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsRead)
            _tmpIsRead = _tmp != 0
            val _tmpSource: String
            _tmpSource = _cursor.getString(_cursorIndexOfSource)
            val _tmpIsFavorite: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite)
            _tmpIsFavorite = _tmp_1 != 0
            _item = AnnouncementEntity(_tmpId, _tmpTitle, _tmpUrl, _tmpPublishedAtEpochSeconds, _tmpExcerpt, _tmpCoverImageUrl, _tmpFullHtml, _tmpIsRead, _tmpSource, _tmpIsFavorite)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          // Released after this single run, because nothing reuses the query.
          _statement.release()
        }
      }
    })
  }

  /**
   * Matches isFavorite = 1, the value the upsert adapter writes for true. Results come newest
   * publication first.
   */
  public override suspend fun getFavorites(): List<AnnouncementEntity> {
    val _sql: String = "SELECT * FROM announcements WHERE isFavorite = 1 ORDER BY publishedAtEpochSeconds DESC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<AnnouncementEntity>> {
      public override fun call(): List<AnnouncementEntity> {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_cursor, "url")
          val _cursorIndexOfPublishedAtEpochSeconds: Int = getColumnIndexOrThrow(_cursor, "publishedAtEpochSeconds")
          val _cursorIndexOfExcerpt: Int = getColumnIndexOrThrow(_cursor, "excerpt")
          val _cursorIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_cursor, "coverImageUrl")
          val _cursorIndexOfFullHtml: Int = getColumnIndexOrThrow(_cursor, "fullHtml")
          val _cursorIndexOfIsRead: Int = getColumnIndexOrThrow(_cursor, "isRead")
          val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_cursor, "source")
          val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_cursor, "isFavorite")
          // No favourites gives an empty list.
          val _result: MutableList<AnnouncementEntity> = ArrayList<AnnouncementEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: AnnouncementEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpUrl: String
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
            val _tmpPublishedAtEpochSeconds: Long
            _tmpPublishedAtEpochSeconds = _cursor.getLong(_cursorIndexOfPublishedAtEpochSeconds)
            val _tmpExcerpt: String?
            if (_cursor.isNull(_cursorIndexOfExcerpt)) {
              _tmpExcerpt = null
            } else {
              _tmpExcerpt = _cursor.getString(_cursorIndexOfExcerpt)
            }
            val _tmpCoverImageUrl: String?
            if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
              _tmpCoverImageUrl = null
            } else {
              _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl)
            }
            val _tmpFullHtml: String?
            if (_cursor.isNull(_cursorIndexOfFullHtml)) {
              _tmpFullHtml = null
            } else {
              _tmpFullHtml = _cursor.getString(_cursorIndexOfFullHtml)
            }
            val _tmpIsRead: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsRead)
            _tmpIsRead = _tmp != 0
            val _tmpSource: String
            _tmpSource = _cursor.getString(_cursorIndexOfSource)
            val _tmpIsFavorite: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite)
            _tmpIsFavorite = _tmp_1 != 0
            _item = AnnouncementEntity(_tmpId, _tmpTitle, _tmpUrl, _tmpPublishedAtEpochSeconds, _tmpExcerpt, _tmpCoverImageUrl, _tmpFullHtml, _tmpIsRead, _tmpSource, _tmpIsFavorite)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          // Returns the query to the pool once the cursor is closed.
          _statement.release()
        }
      }
    })
  }

  /**
   * Each matching row adds its url. A url stored in two rows comes back twice, while a url given
   * twice in urls comes back once.
   */
  public override suspend fun existingUrls(urls: List<String>): List<String> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT url FROM announcements WHERE url IN (")
    val _inputSize: Int = urls.size
    // An empty urls list gives "IN ()" and an empty result.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    for (_item: String in urls) {
      _statement.bindString(_argIndex, _item)
      _argIndex++
    }
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<String>> {
      public override fun call(): List<String> {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          // Holds one string per matching row.
          val _result: MutableList<String> = ArrayList<String>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: String
            // Index 0 is the only selected column, url.
            _item = _cursor.getString(0)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          // Returned to the pool after the single run.
          _statement.release()
        }
      }
    })
  }

  /**
   * MAX over an empty table still returns one row, whose value is NULL. With rows at 100 and 250
   * the result is 250.
   */
  public override suspend fun newestEpochSeconds(): Long? {
    val _sql: String = "SELECT MAX(publishedAtEpochSeconds) FROM announcements"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Long?> {
      public override fun call(): Long? {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _result: Long?
          if (_cursor.moveToFirst()) {
            val _tmp: Long?
            if (_cursor.isNull(0)) {
              _tmp = null
            } else {
              _tmp = _cursor.getLong(0)
            }
            _result = _tmp
          } else {
            // The fallback for a cursor with no rows.
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          // Released once the single run has finished.
          _statement.release()
        }
      }
    })
  }

  /**
   * true marks the call as a write for Room's transaction dispatcher. The explicit transaction
   * makes the whole list commit or fail together, so a failure on the third entity also discards
   * the first two.
   */
  public override suspend fun upsertAll(items: List<AnnouncementEntity>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // Each entity is inserted or, if its key already exists, updated. An empty list writes
        // nothing.
        __upsertionAdapterOfAnnouncementEntity.upsert(items)
        // Marked successful only after every entity has been upserted. Otherwise endTransaction
        // rolls back.
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Sets fullHtml for one id. An unknown id changes no row and raises no error, because the row
   * count is discarded.
   */
  public override suspend fun updateArticle(id: String, html: String): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // Acquired before the try, so if acquiring throws there is nothing to release.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateArticle.acquire()
      var _argIndex: Int = 1
      // Index 1 is the SET value and index 2 the WHERE id, in the order the SQL names them.
      _stmt.bindString(_argIndex, html)
      _argIndex = 2
      _stmt.bindString(_argIndex, id)
      try {
        __db.beginTransaction()
        try {
          // Runs inside a transaction, so the change commits at endTransaction.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        // Released in the outer finally, so the statement returns to its holder even when the
        // update or the transaction throws.
        __preparedStmtOfUpdateArticle.release(_stmt)
      }
    }
  })

  /**
   * Returns the changed-row count. With three favourites the first call gives 3, and an immediate
   * second call gives 0.
   */
  public override suspend fun clearFavorites(): Int = CoroutinesRoom.execute(__db, true, object : Callable<Int> {
    public override fun call(): Int {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfClearFavorites.acquire()
      try {
        __db.beginTransaction()
        try {
          val _result: Int = _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
          // Returned inside the inner try, so the finally still calls endTransaction and commits
          // before the value leaves.
          return _result
        } finally {
          __db.endTransaction()
        }
      } finally {
        // Released even when the update throws.
        __preparedStmtOfClearFavorites.release(_stmt)
      }
    }
  })

  /**
   * COUNT(*) always yields exactly one row, which is 0 for an empty table.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM announcements"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _result: Int
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            _tmp = _cursor.getInt(0)
            _result = _tmp
          } else {
            // Only a fallback for a cursor with no rows.
            _result = 0
          }
          return _result
        } finally {
          _cursor.close()
          // Released after the single run.
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns the number of rows deleted, following the same acquire, transaction and release steps
   * as clearFavorites.
   */
  public override suspend fun deleteDevEntries(): Int = CoroutinesRoom.execute(__db, true, object : Callable<Int> {
    public override fun call(): Int {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteDevEntries.acquire()
      try {
        __db.beginTransaction()
        try {
          // Counts only the rows this DELETE removed. A second call right after returns 0.
          val _result: Int = _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
          return _result
        } finally {
          __db.endTransaction()
        }
      } finally {
        // Released even when the delete throws.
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
