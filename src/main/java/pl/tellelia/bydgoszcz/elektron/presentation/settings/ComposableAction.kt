/*
 * Composable wrapper that renders OnResume when kind is 0 and ArticleFooter for any other kind,
 * giving either one the same onAction callback.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.ArticleFooter

internal class ComposableAction(
    private val onAction: () -> Unit,
    private val kind: Int
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> OnResume(onAction)
            else -> ArticleFooter(onAction)
        }
    }
}
