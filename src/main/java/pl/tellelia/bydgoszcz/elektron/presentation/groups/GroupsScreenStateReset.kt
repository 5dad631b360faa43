/*
 * Gives callers one () -> Any action for many state writes, so only the holder and a number need
 * storing; the write happens when invoke runs, not at construction.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.runtime.MutableState

// Sets the shared state to a fixed value chosen by classId; 5 toggles it and 9 reports the list size.
class GroupsScreenStateReset(
    private val state: MutableState<*>,
    private val classId: Int
) : () -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        // Cases 5 and 9 read the value back and cast it, so they need a Boolean holder and a List
        // holder respectively.
        val state = this.state as MutableState<Any?>
        when (classId) {
            0 -> state.value = false
            // Here the holder receives an Int, not a Boolean.
            1 -> state.value = -1
            2 -> state.value = false
            3 -> state.value = false
            4 -> state.value = true
            5 -> state.value = !(state.value as Boolean)
            6 -> state.value = false
            7 -> state.value = false
            8 -> state.value = false
            // Reads only and leaves the state untouched; an empty list gives 0.
            9 -> return (state.value as List<*>).size
            10 -> state.value = true
            11 -> state.value = true
            12 -> state.value = false
            13 -> state.value = false
            14 -> state.value = false
            15 -> state.value = true
            16 -> state.value = false
            17 -> state.value = true
            18 -> state.value = false
            19 -> state.value = null
            20 -> state.value = false
            21 -> state.value = false
            22 -> state.value = false
            23 -> state.value = false
            24 -> state.value = false
            25 -> state.value = true
            26 -> state.value = true
            27 -> state.value = true
            28 -> state.value = null
            else -> state.value = false
        }
        // Every branch except 9 ends here, so callers get Unit, not the written value.
        return Unit
    }
}
