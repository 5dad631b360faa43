package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.room.withTransaction
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import pl.tellelia.bydgoszcz.elektron.data.local.LessonEntity
import pl.tellelia.bydgoszcz.elektron.data.local.LessonGroupEntity
import pl.tellelia.bydgoszcz.elektron.data.mapper.TimetableMapper
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolPageChangedException
import java.util.concurrent.CancellationException
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/** Refresh four weeks starting at the current week, or more when the anchor
 *  lies further out. */
internal suspend fun TimetableRepositoryImpl.syncTimetableBlock(
    anchorDate: LocalDate,
    classId: String,
): Result<Unit> = try {
    // Anchor weeks are relative to the current week's Monday; an anchor in
    // the past counts as today.
    val todayMonday = AppClock.today().with(DayOfWeek.MONDAY)
    val anchor = maxOf(anchorDate, AppClock.today()).with(DayOfWeek.MONDAY)
    val anchorWeek = ChronoUnit.WEEKS.between(todayMonday, anchor)
    val weeksToFetch = (0L until 4L) +
        listOf(anchorWeek).filter { it >= 4L }
    // Window length counts every week up to the furthest one, so weeks 0-3 and 6 give 7 weeks.
    val windowWeeks = weeksToFetch.max() + 1

    val dto = source.fetchTimetable(classId)
    if (!dto.layoutOk) throw SchoolPageChangedException("plan lekcji")
    val lessons = dto.lessons
    // A lesson with groups or a note must have parseable times and an end after its start;
    // comparing the raw strings relies on the page's fixed time format.
    if (lessons.any {
            (it.groups.isNotEmpty() || it.note != null) &&
                (runCatching { LocalTime.parse(it.timeFrom) }.getOrNull() == null ||
                    runCatching { LocalTime.parse(it.timeTo) }.getOrNull() == null ||
                    it.timeTo <= it.timeFrom)
        }
    ) throw SchoolPageChangedException("plan lekcji")
    if (lessons.isNotEmpty()) {
        // Build the entities one week at a time.
        val lessonsAll = mutableListOf<LessonEntity>()
        val groupsAll = mutableListOf<LessonGroupEntity>()
        weeksToFetch.forEach { week ->
            val (l, g) = TimetableMapper.toEntities(dto, todayMonday.plusWeeks(week.toLong()))
            lessonsAll += l
            groupsAll += g
        }
        // A page that has content but maps to no lessons means its layout changed.
        if (lessonsAll.isEmpty() && lessons.any { it.groups.isNotEmpty() || it.note != null }) {
            throw SchoolPageChangedException("plan lekcji")
        }
        // Drop lessons dated before the plan's valid-from date; without one,
        // or when it is not after this Monday, start at this Monday.
        val syncWindowEnd = todayMonday.plusWeeks(windowWeeks.toLong()).minusDays(1)
        val periodStart = dto.validFrom?.let { runCatching { LocalDate.parse(it, TimetableRepositoryImpl.PL_DATE) }.getOrNull() }
        val effectiveStart = when {
            // A valid-from date on or before this Monday, or one that fails to parse, is treated
            // as having no date.
            periodStart == null || periodStart <= todayMonday -> todayMonday
            else -> periodStart
        }
        val startDate = effectiveStart.toEpochDay()
        val groupedLessons = lessonsAll.filter { it.dateEpochDay >= startDate }
        val groupedIds = groupedLessons.mapTo(HashSet()) { it.id }
        val groupedGroupRows = groupsAll.filter { it.lessonId in groupedIds }
        val weekDays = weeksToFetch.map { todayMonday.plusWeeks(it.toLong()).toEpochDay() }
        // Replacement runs in one transaction so readers never see the window half cleared.
        db.withTransaction {
            replaceLessons(classId, startDate, syncWindowEnd.toEpochDay(), groupedLessons, groupedGroupRows, weekDays, todayMonday)
        }
        // Purge lessons older than eight weeks.
        lessonDao.deleteOlderThan(AppClock.today().minusWeeks(8).toEpochDay())
    }
    Result.success(Unit)
} catch (e: CancellationException) {
    // Rethrown so coroutine cancellation propagates instead of being turned into a failed Result.
    throw e
} catch (e: Throwable) {
    Result.failure(e)
}
