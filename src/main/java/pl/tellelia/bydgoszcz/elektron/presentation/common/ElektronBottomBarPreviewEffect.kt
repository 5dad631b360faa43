/*
 * Effect body that copies the given routes into the preview, but only when no drag is active and
 * no reorder is pending, so an unfinished or unconfirmed order is kept.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal class ElektronBottomBarPreviewEffect(
    private val routes: List<String>,
    private val dragged: State<String?>,
    private val pending: State<Boolean>,
    private val preview: MutableState<List<String>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (dragged.value == null && !pending.value) {
            preview.value = routes
        }
    }
}
