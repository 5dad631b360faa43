/*
 * Timetable display flags, defaulting to showing room and teacher in day view.
 */
package pl.tellelia.bydgoszcz.elektron.domain.model

data class TimetableLook(
    val showRoom: Boolean = true,
    val showTeacher: Boolean = true,
    val weekView: Boolean = false,
)
