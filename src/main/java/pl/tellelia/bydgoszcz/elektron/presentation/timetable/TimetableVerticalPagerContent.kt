package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime

// Page content of the timetable's VerticalPager: resolves the day or week shown on this page, then renders
// the page for the selected mode (day or week).
//   page 5000 shows `base`; lower pages go back and higher pages go forward
//   week cells come from the view model's week cache Flow
@Composable
internal fun PagerScope.TimetablePage(
    page: Int,
    edgePaging: EdgePagingConnection,
    base: LocalDate,
    pagerState: PagerState,
    clock: LocalTime,
    noteIndex: NoteIndex,
    editNote: (NotePayload) -> Unit,
    showDetails: (Lesson) -> Unit,
    mode: MutableState<TimetableViewModel.ViewMode>,
    viewModel: TimetableViewModel,
    syncingWeek: State<LocalDate?>,
    uiState: State<TimetableViewModel.State>,
    today: State<LocalDate>,
    visiblePlan: MutableState<VisiblePlan?>,
    jump: State<TimetableViewModel.OpeningJump?>,
) {
    // Offset from the centre page. It is negative for pages before 5000 and zero on the page that
    // shows base.
    val rows = page - 5000
    // each page forwards its nested scroll to the edge paging connection
    val pageModifier = Modifier.fillMaxSize().nestedScroll(edgePaging)
    when (mode.value) {
        TimetableViewModel.ViewMode.DAY -> {
            // one page per school day: step over whole weeks, then walk the remaining days, skipping weekends
            var day = base.plusWeeks((rows / 5).toLong())
            // Kotlin's / and % truncate toward zero, so a negative offset gives a negative week
            // step and a negative remainder. For example, rows = -7 gives one week back plus -2
            // days, and rows = 7 gives one week forward plus 2 days.
            var remaining = rows % 5
            val step = if (remaining >= 0) 1L else -1L
            // Each counted weekday moves remaining one step toward zero, so the loop always ends.
            // Saturdays and Sundays are passed without counting.
            while (remaining != 0) {
                day = day.plusDays(step)
                if (day.dayOfWeek != DayOfWeek.SATURDAY && day.dayOfWeek != DayOfWeek.SUNDAY) {
                    remaining -= step.toInt()
                }
            }
            val date = day
            // This is the Monday of the same ISO week, so a Sunday date maps six days back, not
            // forward. It keys both the cache lookup and the syncing comparison.
            val weekMonday = date.with(DayOfWeek.MONDAY)
            // live week flow for the page being rendered; null until the week arrives.
            val weekFlow = remember(date) { viewModel.weekCache.get(weekMonday) }
            val weekState = weekFlow.collectAsStateWithLifecycle(initialValue = null)
            // placeholder while this page's week is missing, being synced, or a refresh is running
            val syncing = weekState.value == null ||
                syncingWeek.value == weekMonday ||
                uiState.value.isRefreshing
            // the whole week lies before the current week
            val pastWeek = weekMonday.isBefore(today.value.with(DayOfWeek.MONDAY))
            // only the page currently shown by the pager publishes its plan
            val onScreen = page == pagerState.currentPage
            // this day's lessons out of the week, empty while the week isn't loaded
            val lessons = weekState.value?.firstOrNull { it.date == date }?.lessons.orEmpty()
            // SideEffect runs only after a successful composition. Neighbouring pages composed by
            // the pager therefore never overwrite the visible plan.
            SideEffect {
                if (onScreen) visiblePlan.value = VisiblePlan(page, false, date, lessons)
            }
            DayPage(
                date = date,
                cells = weekState.value,
                clock = clock,
                syncPlaceholder = syncing,
                pastWeek = pastWeek,
                nestedScroll = pageModifier,
                noteIndex = noteIndex,
                openNote = editNote,
                onSelect = { showDetails(it) },
            )
        }

        TimetableViewModel.ViewMode.WEEK -> {
            // one page per week
            val weekMonday = base.with(DayOfWeek.MONDAY).plusWeeks(rows.toLong())
            // live week flow; null until the week arrives.
            val weekFlow = remember(weekMonday) { viewModel.weekCache.get(weekMonday) }
            val weekState = weekFlow.collectAsStateWithLifecycle(initialValue = null)
            // same placeholder rule as the day branch above
            val syncing = weekState.value == null ||
                syncingWeek.value == weekMonday ||
                uiState.value.isRefreshing
            val pastWeek = weekMonday.isBefore(today.value.with(DayOfWeek.MONDAY))
            // only the page currently shown by the pager publishes its plan
            val onScreen = page == pagerState.currentPage
            // This is an empty list while the week is still null, so the published plan is never
            // null.
            val weekLessons = weekState.value.orEmpty().flatMap { it.lessons }
            SideEffect {
                if (onScreen) visiblePlan.value = VisiblePlan(page, true, weekMonday, weekLessons)
            }
            val cells = weekState.value
            // an opening jump focuses its own day and lesson, otherwise today
            val focusDay = jump.value?.day ?: today.value
            val selectedId = jump.value?.id
            WeekPage(
                cells = cells,
                syncPlaceholder = syncing,
                pastWeek = pastWeek,
                nestedScroll = pageModifier,
                noteIndex = noteIndex,
                openNote = editNote,
                today = focusDay,
                selectedId = selectedId,
                onSelect = { showDetails(it) },
            )
        }
    }
}
