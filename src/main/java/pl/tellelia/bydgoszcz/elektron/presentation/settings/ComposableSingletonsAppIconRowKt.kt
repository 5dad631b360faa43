package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Niezmienne lambdy composable, tworzone raz i współdzielone między rekompozycjami.
 */
object ComposableSingletonsAppIconRowKt {
    /**
     * The label text is fixed in code, so it does not change with the device language.
     */
    val lambda_1: @Composable RowScope.() -> Unit = { Text(text = "Anuluj") }

    /**
     * This takes no receiver, unlike the RowScope "Anuluj" label above it, so the two are not
     * interchangeable.
     */
    val lambda_2: @Composable () -> Unit = { Text(text = "Ikona aplikacji") }
}
