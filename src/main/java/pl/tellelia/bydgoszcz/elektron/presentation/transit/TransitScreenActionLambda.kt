/*
 * Click actions on the view model and a shared int state, picked by classId.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.MutableIntState

// 0: przeładuj przejazdy od początku; 1 i 2: wyczyść zapytanie i ustaw stan.
class TransitScreenActionLambda(
    private val classId: Int,
    private val model: TransitViewModel,
    private val state: MutableIntState
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            // The visible count is set to 3 so it matches the three journeys the reset asks for.
            0 -> { state.intValue = 3; model.loadJourneys(reset = true, count = 3) }
            // Cases 1 and 2 differ only in the value stored, and any classId other than 0 or 1
            // acts like 2.
            1 -> { model.query.value = ""; state.intValue = 1 }
            else -> { model.query.value = ""; state.intValue = 2 }
        }
    }
}
