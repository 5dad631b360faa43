package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime

/** The "until the end of lessons" countdown. */
object SchoolDayEnd {

    /** Time [left] as text, the [end] of the last lesson and the day's [progress] (0..1). */
    data class Info(val left: String, val end: LocalTime, val progress: Float)

    /** For the lessons of [now]'s date that take place; null before the first starts or after the last ends. */
    fun info(lessons: List<Lesson>, now: LocalDateTime): Info? {
        /**
         * Cancelled lessons count neither for the day's start nor for its end.
         */
        val day = lessons.filter { it.date == now.toLocalDate() && SubstitutionDisplay.takesPlace(it) }
        if (day.isEmpty()) return null
        val start = day.minOf { it.timeFrom }
        val end = day.maxOf { it.timeTo }
        val t = now.toLocalTime()
        /**
         * The first start already counts as within the day, and the last end already counts as
         * over.
         */
        if (t.isBefore(start) || !t.isBefore(end)) return null
        val total = Duration.between(start, end).seconds.toFloat()
        val done = Duration.between(start, t).seconds.toFloat()
        /**
         * Progress is elapsed seconds over total seconds: 8:00–14:00 at 11:00 gives 0.5.
         */
        return Info(format(LessonClock.minutesCeil(t, end)), end, if (total > 0f) done / total else 1f)
    }

    /** "45 min", "2 h", "1 h 5 min". */
    fun format(minutes: Int): String {
        // 65 gives "1 h 5 min", 120 gives "2 h" and 0 gives "0 min".
        val h = minutes / 60
        val m = minutes % 60
        return when {
            h == 0 -> "$m min"
            m == 0 -> "$h h"
            else -> "$h h $m min"
        }
    }
}
