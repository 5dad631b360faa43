package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * The bottom-edge twin of [pullDownAtStart]: a drag of [thresholdPx] upwards while the list cannot
 * scroll further fires [onPull], at most once a gesture.
 */
internal suspend fun PointerInputScope.pullUpAtEnd(
    state: LazyListState,
    thresholdPx: Float,
    onPull: () -> Unit,
) {
    awaitEachGesture {
        val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        if (state.canScrollForward) return@awaitEachGesture
        var dragPx = 0f
        while (true) {
            val event = awaitPointerEvent(pass = PointerEventPass.Initial)
            val change = event.changes.firstOrNull { it.id == down.id } ?: return@awaitEachGesture
            if (!change.pressed || state.canScrollForward) return@awaitEachGesture
            dragPx += change.previousPosition.y - change.position.y
            if (dragPx >= thresholdPx) {
                onPull()
                return@awaitEachGesture
            }
        }
    }
}
