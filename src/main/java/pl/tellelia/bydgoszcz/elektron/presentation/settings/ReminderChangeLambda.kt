/*
 * Callback that writes a picked value into a copy of the reminder settings, sends the result to
 * onChange and then closes the dialog by clearing the shared dialogOpen flag.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderMode
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderSettings

internal class ReminderChangeLambda(
    private val onChange: (ReminderSettings) -> Unit,
    private val settings: ReminderSettings,
    private val dialogOpen: MutableState<Boolean>,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Kind 0 picks the reminder mode; any other kind picks the second (minutes) setting.
        val updated = when (kind) {
            // The untyped value is cast without a check, so a value of the wrong type throws
            // before onChange runs, and the dialog then stays open.
            0 -> settings.copy(mode = p1 as ReminderMode)
            else -> settings.copy(settings.mode, p1 as Int)
        }
        onChange(updated)
        dialogOpen.value = false
    }
}
