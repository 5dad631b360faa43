/*
 * Turns the selected class, timetable, substitutions, lesson notes and widget settings, reached
 * through the Hilt entry point, into the states both widgets render. Each loader reads the
 * settings flows once with first() and works out what to show at now. Ready states carry a
 * refreshAt time for the next update. Cancellation is rethrown, while any other exception becomes
 * a Failed state.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import android.content.Context
import dagger.hilt.android.EntryPointAccessors
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.first
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonClock
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonTarget
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyles
import pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionDisplay
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionNotice
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionRelevance
import pl.tellelia.bydgoszcz.elektron.work.heldLessons
import pl.tellelia.bydgoszcz.elektron.work.lessonTitle

/**
 * Builds both widgets' states from the repositories and settings. A failed load gives
 * [WidgetState.Failed] / [SubsWidgetState.Failed]; the updater then keeps the last good state.
 */
object WidgetDataLoader {

    /** Days searched ahead for the next day with lessons. */
    private const val LOOKAHEAD_DAYS = 7L

    /**
     * Resolved from the application context, so any Context passed in works.
     */
    fun entryPoint(context: Context): WidgetEntryPoint =
        EntryPointAccessors.fromApplication(context.applicationContext, WidgetEntryPoint::class.java)

    /**
     * Plan dnia: dziś do końca ostatniej lekcji, potem najbliższy dzień z lekcjami. Wyróżniona jest
     * bieżąca lekcja albo najbliższa.
     */
    suspend fun loadDayPlan(entry: WidgetEntryPoint, now: LocalDateTime): WidgetState = try {
        val settings = entry.settings()
        val classId = settings.selectedClassId.first()
        if (classId == null) {
            WidgetState.NoClass
        } else {
            val today = now.toLocalDate()
            var date = today
            var lessons = dayLessons(entry, classId, today)
            // When LessonClock gives no status for now, today's lessons are dropped and the next
            // seven days are tried in order, stopping at the first with lessons. With lessons only
            // on day 3, date ends as today plus 3.
            if (LessonClock.status(lessons, now) == null) {
                lessons = emptyList()
                for (day in 1..LOOKAHEAD_DAYS) {
                    date = today.plusDays(day)
                    lessons = dayLessons(entry, classId, date)
                    if (lessons.isNotEmpty()) break
                }
            }
            // With no lessons found, the state names tomorrow, not the last day searched.
            if (lessons.isEmpty()) WidgetState.NoLessons(today.plusDays(1)) else ready(entry, lessons, date, now)
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation is not turned into a Failed state.
        throw e
    } catch (e: Exception) {
        WidgetState.Failed
    }

    /** Zastępstwa wybranej klasy od dziś, bez tych, które już minęły, w kolejności dni i lekcji. */
    suspend fun loadSubstitutions(entry: WidgetEntryPoint, now: LocalDateTime): SubsWidgetState = try {
        val settings = entry.settings()
        val classId = settings.selectedClassId.first()
        val className = classId?.let { id -> entry.timetable().observeClasses().first().firstOrNull { it.id == id } }
            ?.shortName
        // A selected id that is missing from the class list also gives NoClass.
        if (classId == null || className == null) {
            SubsWidgetState.NoClass
        } else {
            val today = now.toLocalDate()
            val subs = entry.substitutions().getAllFrom(today)
                .filter { SubstitutionRelevance.matchesClass(it, className) }
            // Planned lessons are fetched once per distinct substitution date, to supply subject
            // names and end times.
            val lessons = subs.map { it.date }.distinct()
                .flatMap { heldLessons(settings, entry.timetable(), classId, it, held = false) }
            // Only today's lesson ends are passed to the over-check and the refresh time.
            val ends = SubstitutionRelevance.lessonEnds(lessons.filter { it.date == today })
            // Keyed by date and lesson number. If two lessons share a key, the later one's subject
            // wins.
            val subjects = lessons.associate { LessonTarget(it.date, it.number) to it.subject.shortName }
            val styles = settings.subjectStyles.first()
            // Entries that are over are dropped first. sortedBy is stable, so rows with the same
            // day and lesson keep their order, and the second distinctBy runs on finished rows.
            val items = subs
                .filter { !SubstitutionRelevance.isOver(it, now, ends) }
                .distinctBy(WidgetDataLoaderSelector(0))
                .sortedBy { substitutionOrder(it) }
                .map { toWidgetSubstitution(today, subjects, className, styles, it) }
                .distinctBy(WidgetDataLoaderSelector(3))
            // The refresh time is worked out from every substitution, including ones already over.
            SubsWidgetState.Ready(
                className = className,
                items = items,
                refreshAt = nextSubstitutionChange(now, subs.map { LessonTarget(it.date, it.lessonNumber) }, ends),
            )
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        SubsWidgetState.Failed
    }

    /** One substitution as a widget row; [subjects] are the planned subjects by lesson. */
    fun toWidgetSubstitution(
        today: LocalDate,
        subjects: Map<*, *>,
        className: String,
        styles: Map<*, *>,
        sub: Substitution,
    ): WidgetSubstitution {
        // The substitution's own original subject wins when it is not blank. Otherwise the planned
        // subject for that date and lesson is looked up, and either one goes through the subject
        // styles.
        @Suppress("UNCHECKED_CAST")
        val subject = (sub.originalSubject?.takeIf { it.isNotBlank() } ?: subjects[LessonTarget(sub.date, sub.lessonNumber)] as String?)
            ?.let { SubjectStyles.displayName(it, styles as Map<String, SubjectStyle>) }
        // The key prefixes the substitution tag with the class name, so the same tag under two
        // classes gives different keys. The detail joins whichever of subject, place and notes are
        // present with " · ", for example "Matematyka · s. 12", and is null when none are.
        return WidgetSubstitution(
            key = "$className|${substitutionKey(sub)}",
            date = sub.date,
            lessonNumber = sub.lessonNumber,
            day = SubstitutionNotice.dayLabel(sub.date, today),
            title = "${sub.lessonNumber}. lekcja · ${SubstitutionDisplay.headline(sub)}",
            detail = listOfNotNull(subject, SubstitutionDisplay.place(sub), SubstitutionDisplay.notes(sub))
                .joinToString(" · ")
                .ifEmpty { null },
        )
    }

    /** The same lesson's entry listed twice on the page counts once. */
    fun substitutionKey(sub: Substitution): String = SubstitutionNotice.tag(sub)

    /**
     * Combines day and lesson into one number: epoch day 19000 with lesson 3 gives 1900003. This
     * sorts before lesson 1 of day 19001 as long as lesson numbers stay below 100.
     */
    fun substitutionOrder(sub: Substitution): Long = sub.date.toEpochDay() * 100 + sub.lessonNumber

    /**
     * Used by SubstitutionsWidgetSubsItems.itemKey to derive list ids.
     */
    fun widgetSubstitutionKey(item: WidgetSubstitution): String = item.key

    private suspend fun dayLessons(entry: WidgetEntryPoint, classId: String, date: LocalDate): List<Lesson> =
        heldLessons(entry.settings(), entry.timetable(), classId, date, held = false)
            .filter(SubstitutionTakesPlace(SubstitutionDisplay))

    private suspend fun ready(
        entry: WidgetEntryPoint,
        lessons: List<Lesson>,
        date: LocalDate,
        now: LocalDateTime,
    ): WidgetState.Ready {
        val settings = entry.settings()
        val look = settings.widgetLook.first()
        val styles = settings.subjectStyles.first()
        val notes = entry.lessonNotes().notes.first().associateBy { it.key }
        // rows follows sorted index by index, which lets the focus row be found with indexOf
        // below.
        val sorted = lessons.sortedWith(LessonNumberComparator())
        val rows = sorted.map { lesson ->
            WidgetLesson(
                number = lesson.number,
                title = lessonTitle(lesson, styles),
                timeFrom = lesson.timeFrom,
                timeTo = lesson.timeTo,
                room = lesson.room.takeIf { look.showRoom },
                note = notes[LessonNote.key(lesson)]?.text
                    ?: lesson.substitutions.firstOrNull()?.let(SubstitutionDisplay::headline),
                teacher = (lesson.subject.teacherName ?: lesson.subject.teacherCode).takeIf { look.showTeacher },
            )
        }
        val isToday = date == now.toLocalDate()
        val time = now.toLocalTime()
        // Status is computed only for today. Another day gets no status and focuses its first
        // lesson in the order the lessons arrived.
        val status = if (isToday) LessonClock.status(lessons, now) else null
        val focusLesson = when (status) {
            is LessonClock.During -> status.lesson
            is LessonClock.Break -> status.next
            is LessonClock.Before -> status.next
            null -> lessons.first()
        }
        val focus = rows[sorted.indexOf(focusLesson)]
        // During a break, breakFrom is the latest end time among lessons already over, which is
        // when the break began.
        val breakFrom = if (status is LessonClock.Break) lessons.filter { it.timeTo <= time }.maxOf { it.timeTo } else null
        // A later day refreshes at 00:01 tomorrow. The live cases refresh LIVE_REFRESH_MINUTES
        // after the current whole minute. Otherwise the widget wakes BEFORE_HORIZON_MINUTES ahead
        // of the focus lesson, so a horizon of H before an 8:00 start means 8:00 minus H.
        val refreshAt = when {
            !isToday -> now.toLocalDate().plusDays(1).atTime(0, 1)
            // Countdowns change every minute.
            status is LessonClock.During || status is LessonClock.Break ||
                LessonClock.minutesCeil(time, focus.timeFrom) <= LessonClock.BEFORE_HORIZON_MINUTES ->
                now.withSecond(0).withNano(0).plusMinutes(LIVE_REFRESH_MINUTES)
            else -> date.atTime(focus.timeFrom).minusMinutes(LessonClock.BEFORE_HORIZON_MINUTES.toLong())
        }
        // dayEnd is the end time of the latest lesson, and it is set only when showDayEnd is on.
        return WidgetState.Ready(
            date = date,
            lessons = rows,
            focus = focus,
            focusIsNow = status is LessonClock.During,
            breakFrom = breakFrom,
            isToday = isToday,
            dayEnd = lessons.maxOf { it.timeTo }.takeIf { settings.showDayEnd.first() },
            refreshAt = refreshAt,
        )
    }
}
