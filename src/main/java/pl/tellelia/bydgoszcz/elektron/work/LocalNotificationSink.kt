/*
 * Posts the app's system notifications for note reminders, substitutions, school notices and
 * announcements. Every public method runs through the private post, passing a channel, a tag, an
 * id and a builder lambda that fills in title, text and style. post reads the current quiet-hours
 * setting first and drops the notification when it is quiet. Otherwise it recreates all channels,
 * sets the shared small icon, launch intent and auto-cancel, and hands the result to the
 * notification manager. The system keys notifications by tag and id together, so the kinds that
 * share one fixed id are told apart only by their tag. The companion's channel ids and helpers are
 * also used by UpdateNotifier.
 */
package pl.tellelia.bydgoszcz.elektron.work

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import pl.tellelia.bydgoszcz.elektron.R
import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionNotice
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/**
 * Powiadomienia systemowe aplikacji. W godzinach ciszy nic nie jest wysyłane.
 */
class LocalNotificationSink(
    private val context: Context,
    private val settings: SettingsRepository,
) : NotificationSink {

    /**
     * Reminders are posted with a null tag, so the caller's id alone identifies them, and a second
     * reminder with the same id replaces the first. The system removes the notification once
     * timeoutMillis has passed.
     */
    override suspend fun postReminder(id: Int, title: String, body: String, timeoutMillis: Long) {
        post(CHANNEL_REMINDERS, null, id) {
            setContentTitle(title)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setTimeoutAfter(timeoutMillis)
        }
    }

    /**
     * Every substitution uses ID_SUBSTITUTION, so only the tag decides whether it replaces an
     * earlier notification or appears beside it.
     */
    override suspend fun postSubstitution(tag: String, content: SubstitutionNotice.Content) {
        post(CHANNEL_SUBSTITUTIONS, tag, ID_SUBSTITUTION) {
            setContentTitle(content.title)
                .setContentText(content.text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(content.expanded))
        }
    }

    /**
     * The tag is built from the epoch day, so there is one notice per date and a later notice for
     * the same date replaces it. The day label is computed against AppClock's today, not the
     * device date.
     */
    override suspend fun postSchoolNotice(date: LocalDate, notice: SchoolNotice) {
        val day = SubstitutionNotice.dayLabel(date, AppClock.today())
        post(CHANNEL_NOTICES, "notice:${date.toEpochDay()}", ID_NOTICE) {
            setContentTitle("Informacja szkoły · $day")
                .setContentText(notice.text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(notice.text))
        }
    }

    /**
     * The collapsed text shows only the title. The expanded text adds the excerpt on a second
     * line, or leaves it out when the excerpt is null.
     */
    override suspend fun postAnnouncement(announcement: Announcement) {
        post(CHANNEL_ANNOUNCEMENTS, "announcement:${announcement.id}", ID_ANNOUNCEMENT) {
            setContentTitle("Nowe ogłoszenie")
                .setContentText(announcement.title)
                .setStyle(
                    NotificationCompat.BigTextStyle().bigText(
                        listOfNotNull(announcement.title, announcement.excerpt).joinToString("\n"),
                    ),
                )
        }
    }

    /**
     * The quiet-hours check comes before channel creation and building, so nothing is touched
     * while it is quiet.
     */
    private suspend fun post(
        channel: String,
        tag: String?,
        id: Int,
        content: NotificationCompat.Builder.() -> NotificationCompat.Builder,
    ) {
        // Godziny ciszy: powiadomienie przepada, nie jest odkładane na później.
        if (settings.quietHours.first().isQuiet(AppClock.now().toLocalTime())) return
        // On Android 8 and later, a notification posted to a channel that does not exist is not
        // shown, so the channels are ensured before every notify.
        ensureChannels(context)
        // The caller's content lambda runs after the shared settings, so any setting it makes
        // overrides the defaults set above it.
        val notification = NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_stat_elektron)
            .setContentIntent(openApp(context))
            .setAutoCancel(true)
            .content()
            .build()
        @Suppress("MissingPermission")
        NotificationManagerCompat.from(context).notify(tag, id, notification)
    }

    companion object {
        /**
         * These ids are the keys the system stores per channel, and the user's per-channel
         * settings stay attached to them.
         */
        const val CHANNEL_SUBSTITUTIONS = "elektron_substitutions"
        const val CHANNEL_ANNOUNCEMENTS = "elektron_announcements"
        const val CHANNEL_NOTICES = "elektron_notices"
        const val CHANNEL_REMINDERS = "elektron_reminders"
        const val CHANNEL_LIVE = "elektron_live"
        const val CHANNEL_UPDATES = "elektron_updates"

        /**
         * These are fixed ids for each kind: with the same tag and id, a new post replaces the old
         * one.
         */
        private const val ID_SUBSTITUTION = 1
        private const val ID_NOTICE = 2
        private const val ID_ANNOUNCEMENT = 3

        /** Kanały tworzy się przy każdym wysłaniu; ponowne utworzenie niczego nie zmienia. */
        fun ensureChannels(context: Context) {
            // When there is no NotificationManager, no channels are created and the method returns
            // quietly.
            val nm = context.getSystemService(NotificationManager::class.java) ?: return
            nm.createNotificationChannels(
                listOf(
                    NotificationChannel(CHANNEL_SUBSTITUTIONS, "Zastępstwa", NotificationManager.IMPORTANCE_DEFAULT),
                    NotificationChannel(CHANNEL_ANNOUNCEMENTS, "Ogłoszenia", NotificationManager.IMPORTANCE_DEFAULT),
                    NotificationChannel(CHANNEL_NOTICES, "Informacje szkoły", NotificationManager.IMPORTANCE_DEFAULT),
                    NotificationChannel(CHANNEL_REMINDERS, "Przypomnienia", NotificationManager.IMPORTANCE_HIGH),
                    NotificationChannel(CHANNEL_LIVE, "Lekcja na żywo", NotificationManager.IMPORTANCE_LOW),
                    NotificationChannel(CHANNEL_UPDATES, "Aktualizacje", NotificationManager.IMPORTANCE_LOW),
                ),
            )
        }

        /** Otwiera aplikację; [extra] trafia do niej jako odnośnik do lekcji. */
        fun openApp(context: Context, extra: String? = null): PendingIntent? {
            // When the package has no launcher activity, this falls back to a bare intent that is
            // restricted to this package.
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: Intent().setPackage(context.packageName)
            extra?.let { intent.putExtra("elektron_lesson", it) }
            // The request code is extra.hashCode(), which is 0 for a null extra. Different extras
            // therefore usually get separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes the
            // extras of an existing one with the same code. For example, openApp(context) always
            // uses code 0.
            return PendingIntent.getActivity(
                context,
                extra.hashCode(),
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
    }
}
