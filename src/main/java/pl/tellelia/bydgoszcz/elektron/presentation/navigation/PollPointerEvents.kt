package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

// Keeps awaiting pointer events on the main pass for as long as the scope is active.
internal suspend fun AwaitPointerEventScope.pollPointerEvents() {
    // Never returns normally; only cancellation of the enclosing pointer-input coroutine ends this
    // loop.
    while (true) {
        awaitPointerEvent(pass = PointerEventPass.Main)
    }
}
