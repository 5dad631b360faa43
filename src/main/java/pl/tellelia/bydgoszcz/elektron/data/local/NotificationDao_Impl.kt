package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.RoomDatabase

/**
 * NotificationDao declares no queries yet, so this holds only the database and the converter list.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class NotificationDao_Impl(
  __db: RoomDatabase,
) : NotificationDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  companion object {
    /** This DAO uses no type converters. */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
