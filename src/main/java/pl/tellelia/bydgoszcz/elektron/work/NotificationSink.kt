package pl.tellelia.bydgoszcz.elektron.work

import java.time.LocalDate
import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionNotice

/**
 * Where the app's notifications go. Implementers decide about channels and quiet hours.
 */
interface NotificationSink {
    /** Lesson or note reminder; it disappears after [timeoutMillis]. */
    suspend fun postReminder(id: Int, title: String, body: String, timeoutMillis: Long)

    /** One substitution; the same [tag] replaces the earlier notification about it. */
    suspend fun postSubstitution(tag: String, content: SubstitutionNotice.Content)

    /**
     * One school notice for [date]; channels and quiet hours are the implementer's choice, as for
     * the others.
     */
    suspend fun postSchoolNotice(date: LocalDate, notice: SchoolNotice)

    /**
     * One announcement.
     */
    suspend fun postAnnouncement(announcement: Announcement)
}
