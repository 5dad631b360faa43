package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.domain.model.QuietHours
import java.time.LocalTime

internal class QuietHoursTimeChange(
    private val onChange: (QuietHours) -> Unit,
    private val enabled: Boolean,
    private val hours: QuietHours,
    private val pickerOpen: MutableState<Boolean?>,
) {
    /**
     * The picked time replaces the start bound when the flag is set and the end bound otherwise;
     * the other bound is kept.
     */
    operator fun invoke(time: LocalTime) {
        // The flag selects which bound of the quiet hours the picked time replaces.
        val updated = if (enabled) hours.copy(from = time) else hours.copy(to = time)
        onChange(updated)
        // Clearing the picker flag closes the picker once the change has been passed on.
        pickerOpen.value = null
    }
}
