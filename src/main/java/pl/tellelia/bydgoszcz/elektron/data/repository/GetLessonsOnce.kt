package pl.tellelia.bydgoszcz.elektron.data.repository

import java.time.LocalDate

/**
 * Assembles lessons for [classId] over a date range in one shot, merging raw
 * lesson rows with the substitutions covering the same span. Assembly is
 * delegated to [TimetableRepositoryImpl].
 */
class GetLessonsOnce(
    private val repository: TimetableRepositoryImpl,
    private val classId: String,
    private val from: LocalDate,
    private val to: LocalDate,
) {

    /**
     * @return the assembled lessons for the range.
     */
    suspend fun run() =
        repository.assembleLessons(
            repository.lessonDao.getForRange(classId, from.toEpochDay(), to.toEpochDay()),
            repository.substitutionDao.getForRange(from.toEpochDay(), to.toEpochDay()),
        )
}
