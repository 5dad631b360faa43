/*
 * Turns one shared MutableState into a no-argument callback that writes a fixed value chosen by
 * actionId: true, false or null.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.MutableState

internal class SettingsToggleAction(
    state: MutableState<*>,
    private val actionId: Int
) : () -> Unit {
    // The states differ in type (Boolean, String?, Long?); each id writes what its own state holds.
    @Suppress("UNCHECKED_CAST")
    private val state = state as MutableState<Any?>

    /**
     * Each call writes the same constant and does not flip the current value, so calls after the
     * first leave the state unchanged.
     */
    override fun invoke(): Unit {
        // Ids 0 to 28 each map to one constant, and any other id writes false. For example, id 5
        // writes true and id 6 writes null.
        when (actionId) {
            0 -> state.value = false
            // Ids that write null (1, 6, 20, 21, 23, 24, 25) need a state of nullable type, which
            // the cast above does not check.
            1 -> state.value = null
            2 -> state.value = false
            3 -> state.value = false
            4 -> state.value = false
            5 -> state.value = true
            6 -> state.value = null
            7 -> state.value = true
            8 -> state.value = true
            9 -> state.value = false
            10 -> state.value = true
            11 -> state.value = true
            12 -> state.value = false
            13 -> state.value = false
            14 -> state.value = true
            15 -> state.value = false
            16 -> state.value = false
            17 -> state.value = true
            18 -> state.value = true
            19 -> state.value = false
            20 -> state.value = null
            21 -> state.value = null
            22 -> state.value = true
            23 -> state.value = null
            24 -> state.value = null
            25 -> state.value = null
            26 -> state.value = false
            27 -> state.value = true
            28 -> state.value = true
            else -> state.value = false
        }
    }
}
