/*
 * Builds the accessibility semantics of one bar item: selection, label, a position-of-total state
 * text, and custom actions that move the item one slot earlier or later. Those actions go through
 * the MoveEarlier and MoveLater objects to the shared reorder callback. They are offered only when
 * no reorder is pending and a neighbouring slot exists.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.State
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected

internal class ElektronBottomBarSemantics(
    private val selected: Boolean,
    private val destination: BottomDestination,
    private val index: Int,
    private val routes: List<String>,
    private val pending: State<Boolean>,
    private val route: String,
    private val onReorder: State<(List<String>) -> Unit>,
    private val orderState: State<List<String>>,
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(props: SemanticsPropertyReceiver) {
        props.selected = selected
        props.contentDescription = destination.label
        // 1-based for speech: index 0 with five routes gives position 1 of 5.
        props[SemanticsProperties.StateDescription] = "Pozycja ${index + 1} z ${routes.size}"
        val actions = mutableListOf<CustomAccessibilityAction>()
        // Index 0 has no earlier slot, so the first item never gets this action.
        if (!pending.value && index > 0) {
            actions += CustomAccessibilityAction(
                label = "Przesuń wcześniej",
                action = ElektronBottomBarMoveEarlier(
                    route = route,
                    index = index,
                    onReorder = onReorder,
                    orderState = orderState,
                ),
            )
        }
        // The bound comes from orderState rather than routes: with three items, index 2 gets no
        // later action.
        if (!pending.value && index < orderState.value.lastIndex) {
            actions += CustomAccessibilityAction(
                label = "Przesuń później",
                action = ElektronBottomBarMoveLater(
                    route = route,
                    index = index,
                    onReorder = onReorder,
                    orderState = orderState,
                ),
            )
        }
        // Assigned as a read-only copy; an empty list offers no custom actions.
        props[SemanticsActions.CustomActions] = actions.toList()
    }
}
