package pl.tellelia.bydgoszcz.elektron.data.repository

import java.time.LocalDate

/**
 * Reports whether [classId] has at least one lesson inside the date range
 * [[from], [to]].
 */
class HasLessons(
    private val repository: TimetableRepositoryImpl,
    private val classId: String,
    private val from: LocalDate,
    private val to: LocalDate,
) {

    /**
     * @return true when the class has any lesson in the range.
     */
    suspend fun run(): Boolean =
        repository.lessonDao.countForRange(classId, from.toEpochDay(), to.toEpochDay()) > 0
}
