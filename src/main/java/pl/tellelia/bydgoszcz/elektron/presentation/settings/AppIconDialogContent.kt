package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda

/**
 * Supplies the content of a dialog button; the variant picks the button label or icon, and every
 * variant calls the same onDismiss callback.
 */
class AppIconDialogContent(
    onDismiss: (() -> Unit)?,
    // Selects which button this instance renders.
    variant: Int,
) : AppIconDialogContentBlock(onDismiss, variant) {

    /**
     * Runs the button block in its own restart group, the way the runtime runs a composable
     * lambda.
     */
    @Composable
    operator fun invoke() {
        // The key must stay the same on every recomposition, or the runtime treats the block as a
        // new group and remembers it again.
        rememberComposableLambda(1847352215, true, this).invoke(currentComposer, 0)
    }
}
