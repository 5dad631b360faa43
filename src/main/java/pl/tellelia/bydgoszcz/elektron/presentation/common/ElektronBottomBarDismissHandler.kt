/*
 * Boolean-outcome callback that always clears the pending flag; a false outcome also resets the
 * shared preview list to the latest routes, discarding any order made by dragging.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class ElektronBottomBarDismissHandler(
    private val pending: MutableState<Boolean>,
    private val latestRoutes: State<List<String>>,
    private val preview: MutableState<List<String>>,
) : (Boolean) -> Unit {

    override fun invoke(
        requested: Boolean,
    ) {
        // Cleared first so drag starts, the semantics move actions and sheet hiding, which all
        // check pending, become possible again.
        pending.value = false
        // Without a request the preview falls back to the current routes.
        if (!requested) {
            preview.value = latestRoutes.value
        }
    }
}
