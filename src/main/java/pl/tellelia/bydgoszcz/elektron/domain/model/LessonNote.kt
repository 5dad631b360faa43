package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.LocalDate
import java.time.LocalDateTime

/** The user's note to one lesson ([number] of [date] in class [classId]); [key] identifies the lesson. */
data class LessonNote(
    val key: String,
    val classId: String,
    val date: LocalDate,
    val number: Int,
    val subject: String,
    val text: String,
) {
    companion object {
        /** The note key of a lesson: class, day and lesson number, as "classId|epochDay|number". */
        fun key(classId: String, date: LocalDate, number: Int): String = "$classId|${date.toEpochDay()}|$number"

        /**
         * The key follows the plan slot rather than the subject. A lesson whose subject changes on
         * the same class, day and number keeps its note.
         */
        fun key(lesson: Lesson): String = key(lesson.classId, lesson.date, lesson.number)

        /** A note can be written until the lesson ends; an existing one can always be opened. */
        fun canEdit(lesson: Lesson, now: LocalDateTime): Boolean = now.isBefore(lesson.date.atTime(lesson.timeTo))
    }
}
