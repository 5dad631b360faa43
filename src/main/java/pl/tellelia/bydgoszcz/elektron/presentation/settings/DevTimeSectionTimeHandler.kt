/*
 * Callback for the time dialog: joins the stored epoch day with the picked time and reports that
 * date-time.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.MutableState
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

internal class DevTimeSectionTimeHandler(
    private val onDateTime: (LocalDateTime) -> Unit,
    private val epochDay: Long,
    private val state: MutableState<String?>,
) : (LocalTime) -> Unit {
    override fun invoke(time: LocalTime) {
        // Clearing the title closes the time dialog.
        state.value = null
        onDateTime(LocalDate.ofEpochDay(epochDay).atTime(time))
    }
}
