/*
 * Installs a long-press drag gesture on a pointer input scope and hands the same shared state to
 * its four handlers, so they cooperate through that state rather than through calls to each other.
 * The start handler records the dragged route, a snapshot of the order and the drag center. Each
 * move shifts the center and reorders the preview. End and cancel get the dragged route and the
 * preview, plus latestCommit or latestRoutes. The preview list is passed to every handler as its
 * order, so the bar shows the reordered list while the finger moves.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ElektronBottomBarDragGestures(
    private val widthPx: Float,
    private val rtl: Boolean,
    private val halfSlot: Float,
    private val pending: State<Boolean>,
    private val preview: MutableState<List<String>>,
    private val dragged: MutableState<String?>,
    private val dragStartOrder: MutableState<List<String>>,
    private val dragCenter: MutableFloatState,
    private val latestCommit: State<() -> Unit>,
    private val latestRoutes: State<List<String>>,
) : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(scope: PointerInputScope) {
        // Only a long press starts the gesture, so short taps and swipes never reach onDragStart.
        // latestCommit and latestRoutes are passed as State holders, so the handlers read their
        // current values when the gesture ends or cancels rather than when this object was built.
        scope.detectDragGesturesAfterLongPress(
            onDragStart =
                ElektronBottomBarDragStart(
                    widthPx = widthPx,
                    rtl = rtl,
                    halfSlot = halfSlot,
                    pending = pending,
                    order = preview,
                    dragged = dragged,
                    dragStartOrder = dragStartOrder,
                    dragCenter = dragCenter,
                ),
            onDragEnd =
                ElektronBottomBarDragEnd(
                    dragged = dragged,
                    order = preview,
                    dragStartOrder = dragStartOrder,
                    latestCommit = latestCommit,
                ),
            onDragCancel =
                ElektronBottomBarDragCancel(
                    dragged = dragged,
                    latestRoutes = latestRoutes,
                    order = preview,
                ),
            onDrag =
                ElektronBottomBarDragMove(
                    dragged = dragged,
                    widthPx = widthPx,
                    halfSlot = halfSlot,
                    rtl = rtl,
                    dragCenter = dragCenter,
                    order = preview,
                ),
        )
    }
}
