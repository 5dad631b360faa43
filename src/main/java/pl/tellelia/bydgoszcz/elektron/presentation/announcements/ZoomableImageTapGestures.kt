package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

private suspend inline fun PointerInputScope.zoomableImageTapGestures(boxSize: MutableState<IntSize>, offset: MutableState<Offset>, scale: MutableFloatState, noinline onZoom: (Boolean) -> Unit) {
	detectTapGestures(
		onDoubleTap = { tapOffset ->

			val target = if (scale.floatValue > 1.05f) 1f else 2.5f
			zoomableImageUpdate(onZoom, scale, boxSize, offset, target, tapOffset)
		}
	)
}
