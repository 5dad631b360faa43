/*
 * Renders the timetable screen body. With no class selected it shows only a centered prompt.
 * Otherwise it shows a header row with day/week mode buttons, a notes button and a share button,
 * above a vertical pager of timetable pages. The class keeps no state of its own: it reads and
 * writes the state holders and callbacks given to its constructor. Mode clicks go to the view
 * model, the notes button sets showNotes, and sharing reads visiblePlan. Each page receives that
 * same shared state, plus a connection built from the pager's snapping fling behavior.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.LocalDate
import java.time.LocalTime
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle

/**
 * Bundles the state holders and callbacks that the screen body reads, so invoke needs only the
 * content padding.
 */
internal class TimetableScreenKtTimetableScreen14(
    private val pagerState: PagerState,
    private val viewModel: TimetableViewModel,
    private val state: State<TimetableViewModel.State>,
    private val fade: Animatable<Float, *>,
    private val showNotes: MutableState<Boolean>,
    private val shareStyles: Map<String, SubjectStyle>,
    private val shareContext: Context,
    private val mode: MutableState<TimetableViewModel.ViewMode>,
    private val notesState: State<LessonNotesViewModel.State>,
    private val visiblePlan: MutableState<VisiblePlan?>,
    private val base: LocalDate,
    private val clock: LocalTime,
    private val noteIndex: Map<String, LessonNote>,
    private val editNote: (Lesson) -> Unit,
    private val showDetails: (Lesson?) -> Unit,
    private val today: MutableState<LocalDate>,
    private val jump: MutableState<TimetableViewModel.OpeningJump?>
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // No class is selected, so nothing else can be shown; the prompt is inset by the given
        // padding like the normal content.
        if (state.value.selectedClassId == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text("Wybierz klas\u0119 w Ustawieniach", style = MaterialTheme.typography.bodyLarge)
            }
        } else {
            // A damping ratio of 1 is critically damped, so a snapping page settles without
            // overshoot. The 0.25 threshold means a page moved past a quarter of its height snaps
            // on to the neighbouring page rather than back.
            val flingBehavior = PagerDefaults.flingBehavior(
                state = pagerState,
                snapAnimationSpec = spring(dampingRatio = 1.0f, stiffness = 400f),
                snapPositionalThreshold = 0.25f
            )
            // Keyed on both pagerState and flingBehavior, so the connection is rebuilt when either
            // changes instead of keeping a stale one.
            val connection = remember(pagerState, flingBehavior) { EdgePagingConnection(flingBehavior, pagerState) }
            // Collected with lifecycle awareness, so collection pauses while the screen is below
            // the started state; the resulting State is handed to every page.
            val syncing = viewModel.syncingWeek.collectAsStateWithLifecycle()
            Box(Modifier.fillMaxSize().padding(padding)) {
                Column(Modifier.fillMaxSize()) {
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the segmented row all the width left after the two icon
                        // buttons.
                        SingleChoiceSegmentedButtonRow(Modifier.weight(1f)) {
                            val modes = TimetableViewModel.ViewMode.entries
                            // There is one button per ViewMode entry, in declaration order, and
                            // itemShape(index, size) rounds only the outer ends of the first and
                            // last buttons. The selection is drawn from mode, not from the click,
                            // so it moves only once mode's value changes after setMode.
                            modes.forEachIndexed { index, entry ->
                                SegmentedButton(
                                    selected = mode.value == entry,
                                    onClick = { viewModel.setMode(entry) },
                                    shape = SegmentedButtonDefaults.itemShape(index, modes.size)
                                ) {
                                    // Every entry other than DAY gets the week label.
                                    Text(if (entry == TimetableViewModel.ViewMode.DAY) "Dzień" else "Tydzień")
                                }
                            }
                        }
                        // Notes open only once the notes state is ready and has no error; the
                        // click just sets showNotes to true.
                        IconButton(
                            onClick = { showNotes.value = true },
                            enabled = notesState.value.ready && !notesState.value.error
                        ) {
                            Icon(Icons.Filled.Edit, contentDescription = null)
                        }
                        // The share button is only active when the visible plan matches the page,
                        // the view mode and the selected class.
                        val plan = visiblePlan.value?.takeIf { plan ->
                            plan.page == pagerState.currentPage &&
                                plan.page == pagerState.targetPage &&
                                plan.weekMode == (mode.value == TimetableViewModel.ViewMode.WEEK) &&
                                plan.lessons.isNotEmpty() &&
                                plan.lessons.all { it.classId == state.value.selectedClassId }
                        }
                        // plan is recomputed on each recomposition, so enabled follows it and the
                        // click shares that same filtered plan. The disabled content color equals
                        // the enabled one, so a disabled icon looks unchanged.
                        IconButton(
                            onClick = { plan?.let { sharePlan(shareContext, it, shareStyles) } },
                            enabled = plan != null,
                            colors = IconButtonDefaults.iconButtonColors(
                                contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                                disabledContentColor = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        ) {
                            Icon(Icons.Filled.Share, contentDescription = null)
                        }
                    }
                    // With user scrolling off, pages change only through pagerState, for example
                    // through the connection. One page beyond the viewport is composed on each
                    // side, so neighbours are ready before they appear. The page index itself is
                    // the item key, and alpha follows the fade animatable.
                    VerticalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize().graphicsLayer { alpha = fade.value },
                        beyondViewportPageCount = 1,
                        userScrollEnabled = false,
                        reverseLayout = false,
                        key = remember { { page: Int -> page } }
                    ) { page ->
                        TimetablePage(
                            page, connection, base, pagerState, clock, noteIndex, editNote, showDetails, mode,
                            viewModel, syncing, state, today, visiblePlan, jump
                        )
                    }
                }
            }
        }
    }
}
