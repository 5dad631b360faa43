/*
 * Fills a lazy list with one timetable day. It shows a lone header when there are no entries.
 * Otherwise it shows an optional announcement card followed by one row per entry. While the
 * announcement exists but is collapsed, the entry rows are left out entirely, so toggling
 * expandedAnnouncement changes what the list holds. A live lesson status is computed once per
 * call, only for today's date and only with no announcement, and the same value is handed to every
 * row.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonClock
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.settings.DayOffContent
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

private class TimetableListContent(
    private val entries: List<CalendarEntryUi>,
    private val dayOff: List<TimetableViewModel.DayColumn>?,
    private val announcement: String?,
    private val selectedDate: LocalDate,
    private val now: LocalTime,
    private val loading: Boolean,
    private val loadMoreInProgress: Boolean,
    private val expandedAnnouncement: MutableState<Boolean>,
    private val spellingNotes: Map<String, String?>,
    private val onLessonClick: (CalendarLessonUi) -> Unit,
    private val onAddNote: (LocalDate) -> Unit,
) {
    operator fun invoke(scope: LazyListScope) {
        if (entries.isEmpty()) {
            // A null dayOff counts as having no lessons, so the header is then told the day is
            // empty.
            val hasLessons = dayOff != null && dayOff.any { it.lessons.isNotEmpty() }
            scope.item {
                DayPageHeaderContent(
                    dayOffEmpty = !hasLessons,
                    loading = loading,
                    loadMoreInProgress = loadMoreInProgress,
                )
            }
            return
        }
        announcement?.let { text ->
            val content = DayOffContent(
                message = text,
                isExpanded = expandedAnnouncement,
            )
            scope.item(key = "day_off") {
                content()
            }
            // A collapsed announcement hides all entry rows; once expanded, the rows below are
            // added.
            if (!expandedAnnouncement.value) return
        }
        // On other dates, or with an announcement present, rows receive a null status.
        val currentStatus: LessonClock.Status? =
            if (selectedDate == AppClock.today() && announcement == null) {
                LessonClock.status(
                    entries,
                    LocalDateTime.of(selectedDate, now),
                )
            } else {
                null
            }

        // Rows are keyed by each entry's stableKey(), so Compose can match items across
        // recompositions instead of by position.
        scope.items(
            count = entries.size,
            key = { index -> entries[index].stableKey() },
        ) { index ->
            DayPageItemContent(
                entry = entries[index],
                status = currentStatus,
                spellingNotes = spellingNotes,
                announcement = announcement,
                onLessonClick = onLessonClick,
                onAddNote = onAddNote,
            )
        }
    }
}
