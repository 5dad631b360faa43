/*
 * Accessibility action that passes route and index - 1 to NavigationOrder.move with the current
 * order, hands the result to the latest reorder callback, and reports the action handled.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.State
import pl.tellelia.bydgoszcz.elektron.domain.model.NavigationOrder

internal class ElektronBottomBarMoveEarlier(
    private val route: String,
    private val index: Int,
    private val onReorder: State<(List<String>) -> Unit>,
    private val orderState: State<List<String>>,
) : () -> Boolean {

    override fun invoke(): Boolean {
        onReorder.value(
            NavigationOrder.move(orderState.value, route, index - 1),
        )
        return true
    }
}
