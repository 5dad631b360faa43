/*
 * Runs when a long press becomes a drag. It picks the route under the press, snapshots the order
 * as it stood, and puts the drag center in the middle of that route's slot, which DragMove then
 * advances.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import pl.tellelia.bydgoszcz.elektron.domain.model.NavigationOrder

internal class ElektronBottomBarDragStart(
    private val widthPx: Float,
    private val rtl: Boolean,
    private val halfSlot: Float,
    private val pending: State<Boolean>,
    private val order: State<List<String>>,
    private val dragged: MutableState<String?>,
    private val dragStartOrder: MutableState<List<String>>,
    private val dragCenter: MutableFloatState,
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        // Nothing is dragged while a reorder is pending or with one item or none; dragged then
        // keeps its previous value.
        if (pending.value || order.value.size <= 1) return
        // Pick the item under the press and center the drag on its slot.
        val index =
            NavigationOrder.targetIndex(
                x = offset.x,
                width = widthPx,
                itemCount = order.value.size,
                rtl = rtl,
            )
        // getOrNull gives null for an out-of-range index, and DragMove then ignores every step of
        // the gesture.
        dragged.value = order.value.getOrNull(index)
        // Taken before any move changes the preview, and handed to the end handler.
        dragStartOrder.value = order.value
        dragCenter.floatValue =
            NavigationOrder.slotLeft(
                index = index,
                width = widthPx,
                itemCount = order.value.size,
                rtl = rtl,
            ) + halfSlot
    }
}
