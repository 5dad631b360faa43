package pl.tellelia.bydgoszcz.elektron.domain.repository

import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolClass

/**
 * Repository for timetables: the stored lessons, with their substitutions, and the class list.
 */
interface TimetableRepository {

    /** Lessons of class [classId] from [from] to [to], both included, ordered by date and number. */
    fun observeLessons(classId: String, from: LocalDate, to: LocalDate): Flow<List<Lesson>>

    /** Lessons of class [classId] on [date]. */
    fun lessonsForDate(classId: String, date: LocalDate): Flow<List<Lesson>> = observeLessons(classId, date, date)

    /** The class list, in display order. */
    fun observeClasses(): Flow<List<SchoolClass>>
}
