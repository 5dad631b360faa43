/*
 * Handles pinch-zoom and pan for one image: after the first down, even if already consumed, it
 * reads Main-pass events until no pointer is pressed. An event counts as zooming with two or more
 * pointers or a scale above 1x, so one finger pans only a zoomed image. Scale is multiplied by the
 * ratio of the pointers' current to previous spread, the offset moves by the centroid shift, and
 * both go to zoomableImageUpdate.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.unit.IntSize

internal suspend inline fun PointerInputScope.zoomableImageGestures(offset: MutableState<Offset>, boxSize: MutableState<IntSize>, scale: MutableFloatState, noinline onZoom: (Boolean) -> Unit) {
	awaitEachGesture {
		awaitFirstDown(requireUnconsumed = false)
		do {
			val event   = awaitPointerEvent(PointerEventPass.Main)
			val active  = event.changes
			val zooming = active.size > 1 || scale.floatValue > 1f
			if (zooming) {
				val prevScale  = scale.floatValue
				val curSpan    = event.calculateCentroidSize(useCurrent = true)
				val prevSpan   = event.calculateCentroidSize(useCurrent = false)
				// A zero spread, as with one pointer, keeps the factor at 1 rather than dividing
				// by zero; 120 after 100 gives 1.2, so 2x becomes 2.4x.
				val scaleDelta = if (curSpan == 0f || prevSpan == 0f) 1f
								 else curSpan / prevSpan
				val newScale   = prevScale * scaleDelta

				val curCentroid = event.calculateCentroid(useCurrent = true)
				val panDelta    =
					if (curCentroid == Offset.Unspecified) Offset.Zero
					else curCentroid - event.calculateCentroid(useCurrent = false)
				zoomableImageUpdate(onZoom, scale, boxSize, offset, newScale, offset.value + panDelta)

				active.forEach { if (it.positionChange() != Offset.Zero) it.consume() }
			}
		} while (active.isNotEmpty() && active.any { it.pressed })
	}
}
