package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.LocalDateTime

/** Lesson-start reminders. */
object LessonReminders {

    /** Identifies one reminder, so it is delivered once: the lesson [number] and its planned [start]. */
    fun key(number: Int, start: LocalDateTime): String = "$number@$start"
}
