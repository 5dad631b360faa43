/*
 * Creates fake substitutions and announcements for developer mode, stores them as real rows, posts
 * a notification for each, and can delete them all again. Simulated rows are marked by ids
 * starting with DEV_PREFIX, and announcements are also marked by the dev source. The listing
 * methods return past real entries, with simulated ones filtered out, so they can be sent again.
 * Substitutions are written by casting the SubstitutionsRepository to SubstitutionsRepositoryImpl
 * and using its dao, so this class needs that implementation. Each action returns a Polish status
 * message, and a missing class or missing lessons are reported as such a message.
 */
package pl.tellelia.bydgoszcz.elektron.work

import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.flow.first
import pl.tellelia.bydgoszcz.elektron.data.local.AnnouncementDao
import pl.tellelia.bydgoszcz.elektron.data.local.SubstitutionEntity
import pl.tellelia.bydgoszcz.elektron.data.repository.AnnouncementsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.SubstitutionsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.deleteSimulatedEntries
import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionNotice
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionRelevance
import pl.tellelia.bydgoszcz.elektron.domain.repository.NotificationsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SubstitutionsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.widget.WidgetUpdater

/**
 * Narzędzia trybu dewelopera: symulowane zastępstwa i ogłoszenia zapisywane jak prawdziwe wiersze
 * (ze znacznikiem "dev"), z powiadomieniem, oraz ich usuwanie. Każda akcja zwraca komunikat.
 */
class DeveloperTools(
    private val settings: SettingsRepository,
    private val timetable: TimetableRepository,
    private val substitutions: SubstitutionsRepository,
    private val announcements: AnnouncementsRepositoryImpl,
    private val sink: NotificationSink,
    private val widgetUpdater: WidgetUpdater,
    private val notifications: NotificationsRepository,
) {
    // FREED: zastępstwo bez nauczyciela, uczniowie zwolnieni do domu.
    data class SubstitutionDraft(val substituteTeacher: String?, val roomOrInfo: String?, val notes: String?){
        companion object{ val FREED = SubstitutionDraft(null, "Uczniowie zwolnieni do domu", null) }

        override fun toString(): String = "SubstitutionDraft(substituteTeacher=$substituteTeacher, roomOrInfo=$roomOrInfo, notes=$notes)"
    }

    /** Substitutions of the selected class from the last weeks, newest first, to send again. */
    suspend fun pastSubstitutions(): List<Substitution> {
        // Returns an empty list when no class is selected or the selected id matches none of the
        // observed classes. Otherwise it reads rows from 60 days before today and drops those with
        // a DEV_PREFIX id, so simulations are never offered for resending.
        val className = selectedClassName() ?: return emptyList()
        return substitutions.getAllFrom(AppClock.today().minusDays(PAST_DAYS))
            .filter { SubstitutionRelevance.matchesClass(it, className) && !it.id.startsWith(DEV_PREFIX) }
            .sortedWith(DeveloperToolsThenBy(DeveloperToolsSortedByDescending(1), 0))
    }

    /** Stored announcements, newest first, to send again. */
    suspend fun pastAnnouncements(): List<Announcement> =
        announcements.getAll()
            .filter { it.source != AnnouncementDao.DEV_SOURCE }
            .sortedWith(DeveloperToolsSortedByDescending(0))

    /**
     * Stores [draft] as a substitution of the selected class's next lesson (today's next one, or
     * the first one of the coming school days) and notifies about it like a fresh one.
     */
    suspend fun simulateSubstitution(draft: SubstitutionDraft): String {
        // Both values are needed: the id queries the timetable, and the short name goes into
        // classShortName. That short name is also what pastSubstitutions matches against.
        val classId = settings.selectedClassId.first() ?: return "Najpierw wybierz klasę."
        val className = selectedClassName() ?: return "Najpierw wybierz klasę."
        val now = AppClock.now()
        var lesson: Lesson? = null
        // The range is inclusive, so up to 15 dates are checked, today plus 14 more. On each date
        // it takes the first lesson in the order lessonsForDate emits that has groups and ends
        // after now. A lesson already in progress therefore counts: at 10:20, a 10:00–10:45 lesson
        // today is picked.
        for (day in 0L..LOOKAHEAD_DAYS) {
            val date = now.toLocalDate().plusDays(day)
            lesson = timetable.lessonsForDate(classId, date).first()
                .firstOrNull { it.groups.isNotEmpty() && date.atTime(it.timeTo).isAfter(now) }
            if (lesson != null) break
        }
        // This is reached only when every date in the range gave no lesson.
        if (lesson == null) return "Brak lekcji w najbliższych dniach."
        // A random UUID after the prefix gives each simulation its own row, and the prefix lets
        // clearSimulations find the row later. The original teacher falls back from the teacher
        // name to the teacher code, then to an empty string.
        val sub = Substitution(
            id = DEV_PREFIX + UUID.randomUUID(),
            date = lesson.date,
            lessonNumber = lesson.number,
            classShortName = className,
            groupNumber = null,
            roomOrInfo = draft.roomOrInfo.orEmpty(),
            substituteTeacher = draft.substituteTeacher,
            notes = draft.notes,
            originalTeacher = lesson.subject.teacherName ?: lesson.subject.teacherCode.orEmpty(),
            originalSubject = lesson.subject.shortName,
        )
        (substitutions as SubstitutionsRepositoryImpl).dao.upsertAll(listOf(sub.toEntity()))
        // The notification is built with the same SubstitutionNotice tag and content helpers as
        // real ones. Today is the reference date for the day wording.
        sink.postSubstitution(SubstitutionNotice.tag(sub), SubstitutionNotice.content(sub, sub.originalSubject, now.toLocalDate()))
        // The substitution table changed, so widgets that show substitutions are asked to refresh.
        widgetUpdater.requestUpdate()
        return "Dodano symulowane zastępstwo: ${lesson.number}. lekcja, ${SubstitutionNotice.dayLabel(lesson.date, now.toLocalDate())}."
    }

    /**
     * Stores an announcement, a copy of the stored [templateId] or one with [title] and [text],
     * and notifies about it like a fresh one.
     */
    suspend fun simulateAnnouncement(title: String, text: String, templateId: String?): String {
        // An unknown or null templateId gives no template. The fields below then fall back one by
        // one: the title parameter, an empty url, the text as excerpt, and the text wrapped in a
        // single paragraph as fullHtml. With a template, title and text are ignored.
        val template = templateId?.let { id -> announcements.getAll().firstOrNull { it.id == id } }
        val announcement = Announcement(
            id = DEV_PREFIX + UUID.randomUUID(),
            title = template?.title ?: title,
            url = template?.url ?: "",
            publishedAt = Instant.ofEpochMilli(AppClock.millis()),
            excerpt = template?.excerpt ?: text,
            imageUrl = template?.imageUrl,
            fullHtml = template?.fullHtml ?: "<p>$text</p>",
            isRead = false,
            isFavorite = false,
            source = AnnouncementDao.DEV_SOURCE,
        )
        // The row is stored before the notification is posted, so a notification always refers to
        // a stored announcement.
        announcements.upsertInTransaction(announcement)
        sink.postAnnouncement(announcement)
        return "Dodano symulowane ogłoszenie „${announcement.title}”."
    }

    /** Deletes every simulated substitution and announcement. */
    suspend fun clearSimulations(): String {
        // The value returned by each deletion is put into the result message as it is.
        val subs = (substitutions as SubstitutionsRepositoryImpl).dao.deleteDevEntries()
        val anns = announcements.deleteSimulatedEntries()
        widgetUpdater.requestUpdate()
        return "Usunięto symulacje: zastępstwa $subs, ogłoszenia $anns."
    }

    /**
     * Resolves the selected class id to its short name from the first emission of the class list.
     * It returns null when nothing is selected or no class has that id.
     */
    private suspend fun selectedClassName(): String? {
        val classId = settings.selectedClassId.first() ?: return null
        return timetable.observeClasses().first().firstOrNull { it.id == classId }?.shortName
    }

    /**
     * The entity is built positionally, so the argument order must match the SubstitutionEntity
     * constructor. The date is stored as an epoch day.
     */
    private fun Substitution.toEntity() = SubstitutionEntity(
        id, date.toEpochDay(), lessonNumber, classShortName, groupNumber, roomOrInfo, substituteTeacher, notes,
        originalTeacher, originalSubject,
    )

    private companion object {
        /** Ids of simulated rows start with this, so clearing finds them. */
        const val DEV_PREFIX = "dev-"
        // Number of past days that pastSubstitutions reads back from today.
        const val PAST_DAYS = 60L
        // Number of days after today that simulateSubstitution searches for a lesson.
        const val LOOKAHEAD_DAYS = 14L
    }
}
