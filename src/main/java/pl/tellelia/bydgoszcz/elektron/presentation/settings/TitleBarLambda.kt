/*
 * Chooses the large title bar text by classId and passes the shared scroll behavior on to
 * LargeTitleBar.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.presentation.common.LargeTitleBar

@OptIn(ExperimentalMaterial3Api::class)
internal class TitleBarLambda(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        // Only classId 0 gives "Ustawienia"; every other value, not just 1, falls back to "Strona
        // główna".
        when (classId) {
            0 -> LargeTitleBar("Ustawienia", scrollBehavior)
            else -> LargeTitleBar("Strona główna", scrollBehavior)
        }
    }
}
