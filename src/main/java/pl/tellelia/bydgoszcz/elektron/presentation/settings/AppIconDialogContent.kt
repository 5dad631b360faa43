package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.presentation.common.`ComposableSingletons$ChangelogDialogKt`
import pl.tellelia.bydgoszcz.elektron.presentation.subjects.ComposableSingletonsSubjectsScreen

/**
 * Supplies the content of a dialog button; the variant picks the button label or icon, and every
 * variant calls the same onDismiss callback.
 */
class AppIconDialogContent(
    @JvmField val onDismiss: (() -> Unit)?,
    // Selects which button this instance renders.
    @JvmField val variant: Int,
) {

    @Composable
    operator fun invoke() {
        val onDismiss = this.onDismiss
        when (this.variant) {
            0 -> TextButton(onDismiss!!, content = ComposableSingletonsAppIconRowKt.lambda_1)
            // Same TextButton call as variant 0, with only the label lambda changed, so the
            // two calls must stay in step.
            1 -> TextButton(onDismiss!!, content = `ComposableSingletons$ChangelogDialogKt`.lambda_1)
            2 -> TextButton(onDismiss!!, content = ComposableSingletonsAccentPickerKt.lambda_2)
            3 -> TextButton(onDismiss!!, content = ComposableSingletonsDevTimeSectionKt.lambda_4)
            4 -> TextButton(onDismiss!!, content = ComposableSingletonsDevTimeSectionKt.lambda_10)
            5 -> TextButton(onDismiss!!, content = ComposableSingletonsLookPickerKt.lambda_2)
            6 -> TextButton(onDismiss!!, content = ComposableSingletonsSettingsExtrasKt.lambda_4)
            7 -> TextButton(onDismiss!!, content = ComposableSingletonsSettingsExtrasKt.lambda_6)
            8 -> IconButton(onDismiss!!, content = ComposableSingletonsSettingsHomeKt.lambda_1)
            9 -> IconButton(onDismiss!!, content = ComposableSingletonsSubjectsScreen.lambda_1)
            // Every variant above 9 lands here, which is also the only path that checks the
            // callback for null.
            else -> {
                // When onDismiss is null no button is emitted at all, so the slot stays empty
                // rather than holding a button that does nothing.
                if (onDismiss != null) {
                    IconButton(onDismiss) { Icon(Icons.Filled.Close, contentDescription = "Zamknij") }
                }
            }
        }
    }
}
