/*
 * Listens only for double taps on a zoomable image and passes each tap position, with the shared
 * box size, scale, offset and onZoom callback, to WidgetDataLoaderCallback with branch 2.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import pl.tellelia.bydgoszcz.elektron.widget.WidgetDataLoaderCallback

internal suspend inline fun PointerInputScope.zoomableImageTapGestures(boxSize: MutableState<IntSize>, offset: MutableState<Offset>, scale: MutableFloatState, noinline onZoom: (Boolean) -> Unit) {
	detectTapGestures(
		onDoubleTap = { tapOffset ->

			// Above 1x back to 1x, else 2.5x around the tap (WidgetDataLoaderCallback branch 2).
			WidgetDataLoaderCallback(2, boxSize, scale, onZoom, offset).invoke(tapOffset)
		}
	)
}
