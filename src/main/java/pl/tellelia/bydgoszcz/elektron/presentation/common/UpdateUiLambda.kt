package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerState
import java.time.LocalTime

/**
 * Hands a value chosen in a dialog to its setter: id 11 the look itself, id 12 the time of a
 * time picker.
 */
class UpdateUiLambda(
    private val id: Int,
    private val fn: Function1<*, *>,
    private val value: Any?,
) : () -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // The unchecked cast fails only when the setter runs with a value of the wrong type.
        val setter = fn as (Any?) -> Any?
        when (id) {
            12 -> {
                // LocalTime.of sets seconds and nanoseconds to zero.
                val state = value as TimePickerState
                setter(LocalTime.of(state.hour, state.minute))
            }
            else -> setter(value)
        }
    }
}
