package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

/**
 * Aligns public-transport guidance to the next lesson that takes place instead of
 * fixed arrive/depart clock times.
 */
object TransitCommute {

    /**
     * Searches with a lesson run until 30 minutes after its start, so late arrivals still appear.
     */
    const val LESSON_HORIZON_MINUTES = 30L
    const val NO_LESSON_HORIZON_MINUTES = 180L
    /**
     * With a lesson at 08:00 the search starts at 06:30, or at now when that has passed.
     */
    const val LEAD_MINUTES = 90L
    private const val TARGET_DAYS = 7L

    data class Target(val lesson: Lesson, val start: LocalDateTime)

    /** The first lesson you need to be at school for within [TARGET_DAYS] ahead. */
    fun target(lessons: List<Lesson>, now: LocalDateTime): Target? =
        lessons.asSequence()
            .filter(SubstitutionDisplay::takesPlace)
            .map { Target(it, it.date.atTime(it.timeFrom)) }
            .filter { it.start.isAfter(now) && it.start.isBefore(now.plusDays(TARGET_DAYS)) }
            .minByOrNull { it.start }

    /** Search start: [LEAD_MINUTES] before the target lesson, but never earlier than [now]. */
    fun searchFrom(target: LocalDateTime?, now: LocalDateTime): LocalDateTime =
        target?.minusMinutes(LEAD_MINUTES)?.takeIf { it.isAfter(now) } ?: now

    /**
     * Search end: [LESSON_HORIZON_MINUTES] after the lesson starts, or
     * [NO_LESSON_HORIZON_MINUTES] after the search start when there is no lesson.
     */
    fun searchEndMs(lessonStartMs: Long?, searchFromMs: Long): Long =
        lessonStartMs?.plus(LESSON_HORIZON_MINUTES * 60_000L)
            ?: (searchFromMs + NO_LESSON_HORIZON_MINUTES * 60_000L)

    /** Minutes of buffer between the chosen arrival and the lesson start. */
    fun slackMinutes(atSchoolMs: Long, lessonStartMs: Long): Long =
        Math.floorDiv(lessonStartMs - atSchoolMs, 60_000L)

    /** The morning-to-afternoon flip point for [date]'s own lessons; noon when none are held. */
    fun switchTime(lessons: List<Lesson>, date: LocalDate): LocalTime {
        val dayLessons = lessons.filter { it.date == date && SubstitutionDisplay.takesPlace(it) }
        if (dayLessons.isEmpty()) return LocalTime.NOON
        val firstStart = dayLessons.minOf { it.timeFrom }
        val lastEnd = dayLessons.maxOf { it.timeTo }
        // Clamped at zero so a lesson whose end precedes its start cannot move the switch before
        // the first start; e.g. 08:00 to 14:00 gives a span of 6 h and a switch at 11:00.
        val span = Duration.between(firstStart, lastEnd).seconds.coerceAtLeast(0)
        return firstStart.plusSeconds(span / 2)
    }

    /**
     * Auto arrive/depart for the date of [now]. The day splits at the midpoint
     * between the first-lesson start and the last-lesson end: before it you
     * travel TO school, after it FROM school. An empty day splits at noon.
     */
    fun autoDirection(lessons: List<Lesson>, now: LocalDateTime): TransitDirection {
        val switch = switchTime(lessons, now.toLocalDate())
        return if (now.toLocalTime().isBefore(switch)) TransitDirection.TO_SCHOOL else TransitDirection.FROM_SCHOOL
    }

    /**
     * Same filter as in switchTime, used so the dashboard counts only lessons that take place
     * today.
     */
    private fun held(lessons: List<Lesson>, date: LocalDate): List<Lesson> =
        lessons.filter { it.date == date && SubstitutionDisplay.takesPlace(it) }

    /**
     * Dashboard default for today's commute: the TO trip shows from two hours
     * before today's first lesson until that lesson starts, then the FROM trip shows
     * from the start of the last lesson until one hour after it ends.
     * Returns null when today has no held lessons (no commute).
     */
    fun dashboardDirection(lessons: List<Lesson>, now: LocalDateTime): TransitDirection? {
        val dayLessons = held(lessons, now.toLocalDate())
        if (dayLessons.isEmpty()) return null
        val firstStart = dayLessons.minOf { it.timeFrom }
        // Ties on end time go to the later start, so the FROM window opens at the start of the
        // lesson that finishes the day last.
        val last = dayLessons.maxWith(compareBy<Lesson> { it.timeTo }.thenBy { it.timeFrom })
        val today = now.toLocalDate()
        val toWindowStart = today.atTime(firstStart).minusHours(2L)
        val t = now.toLocalTime()
        return when {
            // Before two hours ahead of the first lesson there is no trip yet; e.g. a first lesson
            // at 08:00 shows TO from 06:00.
            now.isBefore(toWindowStart) -> null
            t.isBefore(firstStart) -> TransitDirection.TO_SCHOOL
            // Lessons between the first start and the start of the last lesson fall in the gap
            // between the two windows, so no trip is shown there.
            t.isBefore(last.timeFrom) -> null
            now.isBefore(today.atTime(last.timeTo).plusHours(1L)) -> TransitDirection.FROM_SCHOOL
            else -> null
        }
    }
}
