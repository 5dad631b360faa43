/*
 * Handles each drag step by shifting the tracked center by the horizontal delta, mapping it to a
 * slot index and moving the dragged route to that index in the shared order.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import pl.tellelia.bydgoszcz.elektron.domain.model.NavigationOrder

internal class ElektronBottomBarDragMove(
    private val dragged: MutableState<String?>,
    private val widthPx: Float,
    private val halfSlot: Float,
    private val rtl: Boolean,
    private val dragCenter: MutableFloatState,
    private val order: MutableState<List<String>>,
) : (PointerInputChange, Offset) -> Unit {

    override fun invoke(change: PointerInputChange, offset: Offset) {
        // With no dragged route, the step is ignored and the event is left unconsumed.
        val route = dragged.value ?: return
        change.consume()
        // Clamped between the first and last slot centers: width 400 with halfSlot 50 gives
        // 50..350. coerceIn throws if halfSlot is more than half the width.
        dragCenter.floatValue =
            (dragCenter.floatValue + offset.x).coerceIn(halfSlot, widthPx - halfSlot)
        val index =
            NavigationOrder.targetIndex(
                x = dragCenter.floatValue,
                width = widthPx,
                itemCount = order.value.size,
                rtl = rtl,
            )
        order.value = NavigationOrder.move(order.value, route, index)
    }
}
