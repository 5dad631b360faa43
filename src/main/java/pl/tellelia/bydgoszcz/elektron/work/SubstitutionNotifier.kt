/*
 * Turns newly fetched substitutions into notifications. notifyFresh returns early when the list is
 * empty, substitution notifications are off, no class is selected, or the selected class is not in
 * the class list. Each distinct substitution that matches the class short name is checked against
 * that day's lessons and skipped when it is already over. Otherwise it gets a subject name and is
 * sent to the sink with its tag and content.
 */
package pl.tellelia.bydgoszcz.elektron.work

import kotlinx.coroutines.flow.first
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyles
import pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionNotice
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionRelevance
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/**
 * Powiadomienia o nowych i zmienionych zastępstwach wybranej klasy, gdy użytkownik je włączył.
 * Zastępstwa, które już minęły, są pomijane.
 */
class SubstitutionNotifier(
    private val settings: SettingsRepository,
    private val timetable: TimetableRepository,
    private val sink: NotificationSink,
) {
    suspend fun notifyFresh(fresh: List<Substitution>) {
        if (fresh.isEmpty() || !settings.notificationsSubstitutions.first()) return
        val classId = settings.selectedClassId.first() ?: return
        val className = timetable.observeClasses().first().firstOrNull { it.id == classId }?.shortName ?: return
        val styles = settings.subjectStyles.first()
        val now = AppClock.now()
        // One entry can come twice (new id and changed note); the tag keeps one notification per
        // lesson anyway.
        for (sub in fresh.distinctBy { it.id }.filter { SubstitutionRelevance.matchesClass(it, className) }) {
            // held = false keeps cancelled lessons, so lesson end times and the planned subject
            // are still found for them.
            val lessons = heldLessons(settings, timetable, classId, sub.date, held = false)
            if (SubstitutionRelevance.isOver(sub, now, SubstitutionRelevance.lessonEnds(lessons))) continue
            val planned = lessons.firstOrNull { it.number == sub.lessonNumber }?.subject?.shortName
            // A non-blank original subject from the substitution takes precedence over the planned
            // lesson's subject. When neither exists, the subject stays null.
            val subject = (sub.originalSubject?.takeIf { it.isNotBlank() } ?: planned)
                ?.let { SubjectStyles.displayName(it, styles) }
            sink.postSubstitution(SubstitutionNotice.tag(sub), SubstitutionNotice.content(sub, subject, now.toLocalDate()))
        }
    }
}
