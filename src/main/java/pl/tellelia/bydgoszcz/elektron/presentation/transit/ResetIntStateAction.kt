/*
 * Invoking it sets the wrapped integer state back to zero.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.MutableIntState

private class ResetIntStateAction(private val state: MutableIntState) {
    operator fun invoke() {
        state.intValue = 0
    }
}
