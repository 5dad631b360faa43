/*
 * Runs the pull-down tracker once for every gesture, waiting for a new touch after each one ends,
 * for as long as pointer input is active.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.pullDownAtStart(
    state: LazyListState,
    thresholdPx: Float,
    onPull: () -> Unit,
) {
    awaitEachGesture { pullDownAtStartTrack(state, thresholdPx, onPull) }
}
