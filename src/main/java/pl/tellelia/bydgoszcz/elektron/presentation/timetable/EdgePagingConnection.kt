package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.TargetedFlingBehavior
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlin.math.abs

/**
 * Hands vertical drag and fling to the pager only when the nested list did not scroll during the
 * gesture.
 */
internal class EdgePagingConnection(private val fling: TargetedFlingBehavior, private val pager: PagerState) : NestedScrollConnection {
    private var listMoved = false
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        if (source != NestedScrollSource.Drag) return Offset.Zero
        // once the list itself has scrolled during this gesture, leave the pager alone
        if (consumed.y != 0f) listMoved = true
        if (available.y == 0f || listMoved) return Offset.Zero
        // The pager moves opposite to the finger delta, so both signs are flipped; only what the
        // pager used is reported consumed.
        return Offset(0f, -pager.dispatchRawDelta(-available.y))
    }

    // the gesture is over, so the next one starts fresh
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        listMoved = false
        return Velocity.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        listMoved = false
        // if the pager rests on a page, leave the fling to the list
        if (abs(pager.currentPageOffsetFraction) < 0.001f) return Velocity.Zero
        // The pager is between pages, so the snap fling settles it and the whole velocity is
        // consumed.
        pager.scroll(MutatePriority.Default) { with(fling) { performFling(-available.y) } }
        return available
    }
}
