/*
 * Orders lesson notes with thisBy first and only breaks ties by date, putting past dates before
 * today and later dates.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import java.time.LocalDate
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote

internal class LessonNoteDateComparator(
    private val thisBy: Comparator<Any?>,
    private val today: LocalDate
) : java.util.Comparator<Any?> {

    override fun compare(first: Any?, second: Any?): Int {
        var result = thisBy.compare(first, second)
        if (result == 0) {
            // Dates before today are keyed by their negated epoch day.
            val selector = { value: LessonNote ->
                val date = value.date
                if (date < this.today) -date.toEpochDay() else date.toEpochDay()
            }

            // The casts run only on ties. With today at epoch day 100, days 98, 99, 100 and 101
            // get keys -98, -99, 100 and 101, so they sort as 99, 98, 100, 101: past dates newest
            // first, then today and future dates ascending.
            result = compareValues(selector.invoke(first as LessonNote), selector.invoke(second as LessonNote))
        }

        return result
    }
}

/** The notes library's date order (LessonNoteDateComparator). */
internal typealias LessonNotesLibraryThenBy = LessonNoteDateComparator
