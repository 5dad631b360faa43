/*
 * Confirm-change callback for a Material 3 sheet: any target other than Hidden is accepted, and
 * the return value decides whether hiding goes ahead.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@OptIn(ExperimentalMaterial3Api::class)
internal class ElektronBottomBarSheetValueChange(
    private val pending: MutableState<Boolean>,
    private val dragging: MutableState<Boolean>,
    private val onDismiss: State<() -> Unit>,
) : (SheetValue) -> Boolean {

    override fun invoke(target: SheetValue): Boolean {
        if (target != SheetValue.Hidden) return true
        // Hiding is vetoed while a change is pending or a drag is active.
        if (pending.value || dragging.value) {
            // When only a drag blocks hiding, the dismiss callback still runs while the sheet
            // stays open; while pending, the request is refused without it.
            if (!pending.value) onDismiss.value()
            return false
        }
        return true
    }
}
