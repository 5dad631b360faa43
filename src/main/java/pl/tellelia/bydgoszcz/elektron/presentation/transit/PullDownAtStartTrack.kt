/*
 * Detects a downward drag that starts while the list is at its top, and calls onPull once the drag
 * passes thresholdPx. It listens on the Initial pass and consumes nothing, so the list still
 * scrolls normally.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

internal suspend fun AwaitPointerEventScope.pullDownAtStartTrack(
    state: LazyListState,
    thresholdPx: Float,
    onPull: () -> Unit,
) {
    val down =
        awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)

    // Scrollable upward → user is scrolling the list, not pulling down.
    if (state.canScrollBackward) return

    var dragPx = 0f
    while (true) {
        val event = awaitPointerEvent(pass = PointerEventPass.Initial)
        val change =
            event.changes.firstOrNull { it.id == down.id } ?: return
        if (!change.pressed) return
        if (state.canScrollBackward) return // list is no longer at its top

        // Deltas are signed, so upward moves cancel downward ones: with a threshold of 112, moves
        // of +60, -10 and +70 total 120 and fire.
        dragPx += change.position.y - change.previousPosition.y
        if (dragPx >= thresholdPx) {
            onPull()
            return
        }
    }
}
