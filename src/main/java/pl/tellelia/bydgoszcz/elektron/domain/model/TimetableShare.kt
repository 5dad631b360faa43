/*
 * Builds plain text of the timetable for sharing. text and weekText each add a header and hand
 * every day to dayBlock, which writes one line per lesson through line. Custom subject names come
 * from SubjectStyles, and SubstitutionDisplay marks lessons that do not take place.
 */
package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters
import java.util.Locale

/** The timetable as plain text to share: one day, or the school week of a date. */
object TimetableShare {

    private val PL = Locale("pl", "PL")
    private val DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

    /** The lessons of [date]; subject names as the user renamed them in [styles]. */
    fun text(date: LocalDate, lessons: List<Lesson>, styles: Map<String, SubjectStyle>): String =
        "Plan lekcji · " + dayBlock(date, lessons, styles)

    /** Monday to Friday of [date]'s week, days without lessons left out. */
    fun weekText(date: LocalDate, lessons: List<Lesson>, styles: Map<String, SubjectStyle>): String {
        // previousOrSame keeps a Monday as it is and moves Saturday or Sunday back, so a weekend
        // date gives the week that just ended.
        val monday = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        // A day counts if it has any lesson in the list, cancelled or not, so a fully cancelled
        // day still gets a block.
        val days = (0L until 5L).map { monday.plusDays(it) }
            .filter { day -> lessons.any { it.date == day } }
        if (days.isEmpty()) return "Plan lekcji · tydzień od ${monday.format(DATE)}\nBrak lekcji"
        return "Plan lekcji · tydzień od ${monday.format(DATE)}\n\n" +
            days.joinToString("\n\n") { dayBlock(it, lessons, styles) }
    }

    private fun dayBlock(date: LocalDate, lessons: List<Lesson>, styles: Map<String, SubjectStyle>): String {
        val day = date.dayOfWeek.getDisplayName(TextStyle.FULL, PL).replaceFirstChar { it.titlecase(PL) }
        // Ordered by lesson number, with the start time breaking ties.
        val rows = lessons.filter { it.date == date }.sortedWith(compareBy({ it.number }, { it.timeFrom }))
        val body = if (rows.isEmpty()) "Brak lekcji" else rows.joinToString("\n") { line(it, styles) }
        return "$day ${date.format(DATE)}\n$body"
    }

    private fun line(lesson: Lesson, styles: Map<String, SubjectStyle>): String = buildString {
        append("${lesson.number}. ${lesson.timeFrom}–${lesson.timeTo} ")
        val subjects = lesson.groups.joinToString(" / ") { group ->
            listOfNotNull(
                SubjectStyles.displayName(group.shortName, styles) ?: group.shortName,
                group.label,
                group.room?.takeIf { it.isNotBlank() }?.let { "s. $it" },
            ).joinToString(" ")
        }
        // A lesson without groups shows its note instead, or nothing after the times when it has
        // no note.
        append(subjects.ifEmpty { lesson.note.orEmpty() })
        if (!SubstitutionDisplay.takesPlace(lesson)) append(" (nie odbywa się)")
    }
}
