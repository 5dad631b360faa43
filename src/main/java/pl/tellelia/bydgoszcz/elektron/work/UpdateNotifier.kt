/*
 * Posts one notification when a newer app version is found, provided the setting is on. The check
 * runs without user initiation, and a failed check returns quietly. The last notified version name
 * is kept in SharedPreferences, and a matching name suppresses a repeat notification. The
 * notification reuses the sink's updates channel and launch intent.
 */
package pl.tellelia.bydgoszcz.elektron.work

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.flow.first
import pl.tellelia.bydgoszcz.elektron.R
import pl.tellelia.bydgoszcz.elektron.data.update.UpdateRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository

/**
 * Powiadomienie o nowej wersji po synchronizacji w tle, gdy użytkownik je włączył. O każdej wersji
 * powiadamia tylko raz.
 */
class UpdateNotifier(
    private val context: Context,
    private val settings: SettingsRepository,
    private val updates: UpdateRepositoryImpl,
) {
    suspend fun notifyIfAvailable() {
        if (!settings.notifyUpdates.first()) return
        // A failed check is only skipped; the next background sync asks again.
        val update = updates.check(userInitiated = false).getOrNull() ?: return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The comparison is by version name only, so a different name notifies again even when it
        // is not newer.
        if (prefs.getString(KEY_NOTIFIED, null) == update.versionName) return
        LocalNotificationSink.ensureChannels(context)
        val notification = NotificationCompat.Builder(context, LocalNotificationSink.CHANNEL_UPDATES)
            .setSmallIcon(R.drawable.ic_stat_elektron)
            .setContentTitle("Dostępna aktualizacja ${update.versionName}")
            .setContentText(update.title)
            .setContentIntent(LocalNotificationSink.openApp(context))
            .setAutoCancel(true)
            .build()
        @Suppress("MissingPermission")
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
        // The version is stored only after notify returns, so if notify throws, the next sync
        // tries again.
        prefs.edit().putString(KEY_NOTIFIED, update.versionName).apply()
    }

    private companion object {
        const val PREFS = "update_notifier"
        const val KEY_NOTIFIED = "notified_version"
        /**
         * This id is separate from the sink's fixed ids 1 to 3, so it does not replace those
         * notifications.
         */
        const val NOTIFICATION_ID = 9
    }
}
