/*
 * Click action that sets the visible count to all journeys past the anchor plus three: total 10
 * and anchor 4 give 9.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.MutableIntState

class SetVisibleCountLambda(
    private val total: Int,
    private val anchor: Int,
    private val state: MutableIntState
) : () -> Unit {
    override fun invoke() {
        state.intValue = total - anchor + 3
    }
}
