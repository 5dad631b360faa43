package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime

/** Where "now" stands in a day of lessons. */
object LessonClock {

    /** Before the day's first lesson a countdown is given only this close to it. */
    const val BEFORE_HORIZON_MINUTES = 30

    sealed interface Status

    /** [lesson] is going on. */
    data class During(val lesson: Lesson) : Status

    /** Between lessons; [next] starts in [minutesUntil] minutes. */
    data class Break(val next: Lesson, val minutesUntil: Int) : Status

    /** Before the first lesson; [minutesUntil] is null while it is more than [BEFORE_HORIZON_MINUTES] away. */
    data class Before(val next: Lesson, val minutesUntil: Int?) : Status

    /**
     * The status among the lessons of [now]'s date that take place; null when there are none or
     * the last one is over.
     */
    fun status(lessons: List<Lesson>, now: LocalDateTime): Status? {
        // Cancelled lessons are dropped first, so a cancelled first lesson moves Before on to the
        // first lesson that is held.
        val day = lessons.filter { it.date == now.toLocalDate() && SubstitutionDisplay.takesPlace(it) }
            .sortedWith(compareBy({ it.timeFrom }, { it.number }))
        val t = now.toLocalTime()
        // The start is inclusive and the end exclusive: at the moment one lesson ends and the next
        // begins, the next one is During.
        day.firstOrNull { !t.isBefore(it.timeFrom) && t.isBefore(it.timeTo) }?.let { return During(it) }
        val next = day.firstOrNull { it.timeFrom.isAfter(t) } ?: return null
        val minutes = minutesCeil(t, next.timeFrom)
        // If any lesson is already over, the day has begun and the gap is a Break; otherwise it is
        // Before the first lesson.
        return if (day.any { !it.timeTo.isAfter(t) }) {
            Break(next, minutes)
        } else {
            Before(next, minutes.takeIf { it <= BEFORE_HORIZON_MINUTES })
        }
    }

    /**
     * Whole minutes from [now] to [target], rounded up (30 min 20 s gives 31); 0 once [target]
     * has passed.
     */
    fun minutesCeil(now: LocalTime, target: LocalTime): Int {
        val seconds = Duration.between(now, target).seconds
        // Adding 59 before dividing rounds up: 60 s gives 1, and 61 s gives 2.
        return if (seconds <= 0) 0 else ((seconds + 59) / 60).toInt()
    }
}
