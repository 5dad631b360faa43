/*
 * Scrolls the pager to the day of a pending opening jump, at most once per jump id. The day
 * becomes a page index according to the current mode. If the pager is already shown, the change is
 * hidden by snapping to transparent, scrolling, then fading back in. The view model's
 * handledJumpId keeps the highest id applied.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import java.time.LocalDate

internal suspend fun openingJumpScroll(
    viewModel: TimetableViewModel,
    base: LocalDate,
    pagerState: PagerState,
    fade: Animatable<Float, AnimationVector1D>,
    jumpDelegate: MutableState<TimetableViewModel.OpeningJump?>,
    modeDelegate: MutableState<TimetableViewModel.ViewMode>,
    shownDelegate: MutableState<Boolean>,
) {
    val jump = jumpDelegate.value ?: return
    // Ids at or below the handled one were already applied, so repeated or stale jumps do nothing.
    if (jump.id <= viewModel.handledJumpId) return
    val target = jump.day
    // For example, a Wednesday base and a target in the following week give Mondays one week
    // apart, so page 5001.
    val page = when (modeDelegate.value) {
        TimetableViewModel.ViewMode.DAY -> pageForDay(base, target)
        // Page 5000 holds the week of base; other weeks are offset from it
        TimetableViewModel.ViewMode.WEEK ->
            5000 + java.time.temporal.ChronoUnit.WEEKS.between(
                base.with(java.time.DayOfWeek.MONDAY),
                target.with(java.time.DayOfWeek.MONDAY),
            ).toInt()
    }
    if (page != pagerState.currentPage) {
        if (shownDelegate.value) {
            try {
                fade.snapTo(0f)
                pagerState.scrollToPage(page)
                fade.animateTo(1f, tween(durationMillis = 180))
            } finally {
                // Restore full opacity even when the jump is cancelled
                kotlinx.coroutines.withContext(
                    kotlinx.coroutines.NonCancellable,
                ) { fade.snapTo(1f) }
            }
        } else {
            pagerState.scrollToPage(page)
        }
    }
    // This is reached only after the scroll finishes, so a cancelled run leaves the jump unhandled
    // for a later try.
    if (jump.id > viewModel.handledJumpId) viewModel.handledJumpId = jump.id
}
