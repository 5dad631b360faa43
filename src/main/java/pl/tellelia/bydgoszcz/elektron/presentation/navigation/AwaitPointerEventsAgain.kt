/*
 * Holds a pointer input block open by awaiting main-pass events until its coroutine is cancelled.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.awaitPointerEventsAgain() {
    awaitPointerEventScope {
        pollPointerEventsAgain()
    }
}
