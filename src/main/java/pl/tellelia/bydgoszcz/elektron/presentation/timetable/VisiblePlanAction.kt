/*
 * When enabled, this publishes the page, reference date and lessons as the visible plan, with the
 * flag false for value 0 and true for any other value.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.runtime.MutableState
import java.time.LocalDate
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson

class VisiblePlanAction(
    private val enabled: Boolean,
    private val page: Int,
    private val referenceDate: LocalDate,
    private val items: List<Lesson>,
    private val planState: MutableState<VisiblePlan>,
    private val value: Int,
) : () -> Unit {
    /**
     * When disabled, calling this does nothing and the earlier plan remains. For example, value 2
     * with enabled set writes a plan with true.
     */
    override fun invoke() {
        when (value) {
            0 -> {
                if (enabled) {
                    planState.value = VisiblePlan(page, false, referenceDate, items)
                }

            }

            else -> {
                if (enabled) {
                    planState.value = VisiblePlan(
                        page,
                        true,
                        referenceDate,
                        items
                    )
                }
            }
        }
    }
}
