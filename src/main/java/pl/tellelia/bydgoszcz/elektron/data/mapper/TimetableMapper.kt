/*
 * Turns one class's fetched timetable into database rows: a lesson row per kept slot and a group
 * row per group inside it. toEntities walks dto.lessons once, drops slots that fail any check,
 * dates each kept slot from the given week start, and links its groups through a shared lesson id.
 */
package pl.tellelia.bydgoszcz.elektron.data.mapper

import android.util.Log
import java.time.LocalDate
import java.time.LocalTime
import pl.tellelia.bydgoszcz.elektron.data.local.LessonEntity
import pl.tellelia.bydgoszcz.elektron.data.local.LessonGroupEntity
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.TimetableDto
import pl.tellelia.bydgoszcz.elektron.domain.model.ClassNames

object TimetableMapper {
    fun toEntities(dto: TimetableDto, weekStartMonday: LocalDate): Pair<List<LessonEntity>, List<LessonGroupEntity>> {
        val lessonEntities = ArrayList<LessonEntity>()
        val groupEntities = ArrayList<LessonGroupEntity>()
        for (lesson in dto.lessons) {
            // Only dayIndex 1 to 5 is kept, so 0, 6 or 7 are silently dropped.
            if (lesson.dayIndex !in 1..5) continue
            // A slot with no groups but a note is still stored.
            if (lesson.groups.isEmpty() && lesson.note == null) continue
            // Walidacja: godziny muszą parsować się do LocalTime; zepsutą lekcję
            // pomijamy i logujemy.
            val parsedFrom = runCatching { LocalTime.parse(lesson.timeFrom) }.getOrNull()
            val parsedTo = runCatching { LocalTime.parse(lesson.timeTo) }.getOrNull()
            // If either time fails to parse, the whole slot and its groups are skipped, with only
            // a warning logged.
            if (parsedFrom == null || parsedTo == null) {
                Log.w(
                    "TimetableMapper",
                    "Pomijam lekcję ${dto.classId} dzień=${lesson.dayIndex} nr=${lesson.number}: " +
                        "nieczytelna godzina '${lesson.timeFrom}'-'${lesson.timeTo}'",
                )
                continue
            }
            // Data konkretnej lekcji — początek tygodnia plus numer dnia tygodnia.
            val lessonDate = weekStartMonday.plusDays((lesson.dayIndex - 1).toLong())
            // Example: a week start on epoch day 100 with dayIndex 3 gives date day 102 and id
            // "<classId>|102|<number>", so each class, date and lesson number gets its own id.
            val lessonId = "${dto.classId}|${lessonDate.toEpochDay()}|${lesson.number}"
            lessonEntities.add(
                LessonEntity(
                    id = lessonId,
                    classId = dto.classId,
                    className = ClassNames.cleanNonNull(dto.className),
                    dateEpochDay = lessonDate.toEpochDay(),
                    dayOfWeekIso = lesson.dayIndex,
                    number = lesson.number,
                    timeFrom = lesson.timeFrom,
                    timeTo = lesson.timeTo,
                    note = lesson.note,
                )
            )
            // idx keeps the source order of groups in sortOrder, and teacherFullName is always
            // left null here.
            lesson.groups.forEachIndexed { idx, g ->
                groupEntities.add(
                    LessonGroupEntity(
                        lessonId = lessonId,
                        sortOrder = idx,
                        subject = g.subject,
                        teacherCode = g.teacherCode,
                        teacherUrl = g.teacherUrl,
                        teacherFullName = null,
                        room = g.room,
                        roomUrl = g.roomUrl,
                        groupLabel = g.groupLabel,
                        classRef = g.classRef,
                    )
                )
            }
        }
        // Both lists keep input order and are empty when no slot passes.
        return lessonEntities to groupEntities
    }
}
