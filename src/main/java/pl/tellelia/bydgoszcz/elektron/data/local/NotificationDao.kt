package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.Dao

/** Access to the notifications table; no caller queries it yet. */
@Dao
interface NotificationDao
