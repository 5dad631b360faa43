/*
 * Renders one timetable page, choosing a day or week layout by kind and passing the shared lesson
 * data to whichever is picked. nowOrIndex is cast according to kind, so a caller must pair
 * KIND_DAY with a LocalTime and any other kind with an Int or null, otherwise the cast throws
 * ClassCastException.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import java.time.LocalDate
import java.time.LocalTime

private class TimetablePageContent(
    private val date: LocalDate,
    private val lessons: List<CalendarLessonUi>,
    // A LocalTime for a day page, an Int? for week pages
    private val nowOrIndex: Any?,
    private val loading: Boolean,
    private val loadMoreInProgress: Boolean,
    private val modifier: Modifier,
    private val spellingNotes: Map<String, String?>,
    private val onLessonClick: (CalendarLessonUi) -> Unit,
    private val onAddNote: (LocalDate) -> Unit,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        // Any kind other than KIND_DAY, including unknown values, falls back to the week page.
        when (kind) {
            KIND_DAY -> DayPage(
                date,
                lessons,
                nowOrIndex as LocalTime,
                loading,
                loadMoreInProgress,
                modifier,
                spellingNotes,
                onLessonClick,
                onAddNote,
            )
            else -> WeekPage(
                lessons,
                loading,
                loadMoreInProgress,
                modifier,
                spellingNotes,
                onLessonClick,
                date,
                nowOrIndex as Int?,
                onAddNote,
            )
        }
    }

    companion object {
        const val KIND_DAY = 2
    }
}
