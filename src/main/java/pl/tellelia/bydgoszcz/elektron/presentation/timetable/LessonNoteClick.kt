/*
 * Turns a note callback and its lesson into a no-argument click handler that calls onNote(lesson).
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson

class LessonNoteClick(private val onNote: (Lesson) -> Unit, private val lesson: Lesson) : () -> Unit {
    override fun invoke() {
        onNote(lesson)
    }
}
