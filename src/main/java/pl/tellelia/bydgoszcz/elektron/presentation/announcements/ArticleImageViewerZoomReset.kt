/*
 * Sets the shared zoomed flag back to false, which lets the viewer's pager swipe again.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal suspend inline fun CoroutineScope.resetArticleImageZoom(zoomed: MutableState<Boolean>) {
	zoomed.value = false
}
