package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.LocalDate
import java.time.Month
import java.time.temporal.TemporalAdjusters

/**
 * The school calendar — which weekdays have no lessons.
 *
 * Coverage: Polish public holidays (including variable Easter dates
 * computed via Meeus/Jones/Butcher), the Christmas and Easter breaks,
 * winter-break ranges and the summer break until the start of the next
 * school year. The winter-break ranges are best-effort for 2026/27.
 */
object SchoolCalendar {

    /** Hard on/off switch. */
    @Volatile
    internal var enabled: Boolean = System.getProperty("elektron.schoolCalendar") != "off"

    /** Name of the holiday or break on weekday [date], else null; weekends give null. */
    fun dayOff(date: LocalDate): String? {
        // Weekends give null even on a holiday, so isDayOff is false for them.
        if (
            date.dayOfWeek == java.time.DayOfWeek.SATURDAY ||
            date.dayOfWeek == java.time.DayOfWeek.SUNDAY
        ) {
            return null
        }
        // Holidays are checked first so that a holiday inside a break reports its own name. Dec
        // 24–26 come from here, not from the break.
        holiday(date)?.let { return it }
        // Christmas break from 23 December to the end of the year.
        if (date.month == Month.DECEMBER && date.dayOfMonth in 23..31) {
            return "Zimowa przerwa świąteczna"
        }
        val easter = easter(date.year)
        // Inclusive from the Thursday before Easter through the Tuesday after it.
        if (!date.isBefore(easter.minusDays(3)) && !date.isAfter(easter.plusDays(2))) {
            return "Wiosenna przerwa świąteczna"
        }
        for ((from, to) in WINTER_BREAKS) {
            // Both ends are inclusive. Dates outside the listed ranges are never winter break.
            if (!date.isBefore(from) && !date.isAfter(to)) return "Ferie zimowe"
        }
        if (isSummerBreak(date)) return "Wakacje"
        return null
    }

    /** True if the calendar is enabled and [date] is a holiday or break weekday. */
    fun isDayOff(date: LocalDate): Boolean = enabled && dayOff(date) != null

    /**
     * First day of the school year starting September [year]. September 1
     * on Friday or Saturday moves to the following Monday.
     */
    fun schoolYearStart(year: Int): LocalDate {
        val sep1 = LocalDate.of(year, 9, 1)
        return when (sep1.dayOfWeek) {
            // For example, a Friday Sep 1 becomes Monday Sep 4, and a Saturday becomes Monday Sep
            // 3.
            java.time.DayOfWeek.FRIDAY -> sep1.plusDays(3)
            java.time.DayOfWeek.SATURDAY -> sep1.plusDays(2)
            else -> sep1
        }
    }

    private fun isSummerBreak(date: LocalDate): Boolean {
        // From the day after the last Friday on or before June 30 until the
        // school year opens.
        val summerFrom = LocalDate.of(date.year, 6, 30)
            .with(TemporalAdjusters.previousOrSame(java.time.DayOfWeek.FRIDAY))
        // For example, in 2026 June 30 is a Tuesday, so summer runs from June 27 until Aug 31,
        // because Sep 1 is a Tuesday and school opens that day.
        return date.isAfter(summerFrom) && date.isBefore(schoolYearStart(date.year))
    }

    private fun holiday(date: LocalDate): String? {
        val easter = easter(date.year)
        return when {
            date.month == Month.JANUARY && date.dayOfMonth == 1 -> "Nowy Rok"
            date.month == Month.JANUARY && date.dayOfMonth == 6 -> "Trzech Króli"
            date == easter.plusDays(1) -> "Poniedziałek Wielkanocny"
            date.month == Month.MAY && date.dayOfMonth == 1 -> "Święto Pracy"
            date.month == Month.MAY && date.dayOfMonth == 3 -> "Święto Konstytucji 3 Maja"
            // Sixty days after Easter Sunday is always a Thursday.
            date == easter.plusDays(60) -> "Boże Ciało"
            date.month == Month.AUGUST && date.dayOfMonth == 15 -> "Wniebowzięcie NMP"
            date.month == Month.NOVEMBER && date.dayOfMonth == 1 -> "Wszystkich Świętych"
            date.month == Month.NOVEMBER && date.dayOfMonth == 11 -> "Święto Niepodległości"
            // Dec 24 counts as a holiday from 2025 on.
            date.month == Month.DECEMBER && date.dayOfMonth == 24 && date.year >= 2025 ->
                "Wigilia"
            date.month == Month.DECEMBER && date.dayOfMonth in 25..26 -> "Boże Narodzenie"
            else -> null
        }
    }

    /** Easter Sunday for the Gregorian [year] (Meeus/Jones/Butcher). */
    fun easter(year: Int): LocalDate {
        val a = year % 19
        val b = year / 100
        val c = year % 100
        val d = b / 4
        val e = b % 4
        val f = (b + 8) / 25
        val g = (b - f + 1) / 3
        val h = (19 * a + b - d - g + 15) % 30
        val i = c / 4
        val k = c % 4
        val l = (32 + 2 * e + 2 * i - h - k) % 7
        val m = (a + 11 * h + 22 * l) / 451
        val month = (h + l - 7 * m + 114) / 31
        val day = (h + l - 7 * m + 114) % 31 + 1
        // For example, 2024 gives month 3 and day 31, so Easter is March 31.
        return LocalDate.of(year, month, day)
    }

    /** Best-effort winter-break ranges for 2026/27 (see class doc). */
    private val WINTER_BREAKS = listOf(
        LocalDate.of(2027, 2, 15) to LocalDate.of(2027, 2, 28),
    )
}
