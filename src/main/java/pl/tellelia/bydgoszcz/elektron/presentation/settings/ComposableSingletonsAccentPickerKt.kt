/*
 * Holds three fixed text lambdas for the accent colour picker. Save and Cancel take a RowScope
 * receiver, which matches the content slot of Material 3 buttons. The custom colour caption takes
 * no receiver.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Niezmienne lambdy composable, tworzone raz i współdzielone między rekompozycjami.
 */
object ComposableSingletonsAccentPickerKt {
    val lambda_1: @Composable RowScope.() -> Unit = { Text(text = "Zapisz") }

    val lambda_2: @Composable RowScope.() -> Unit = { Text(text = "Anuluj") }

    val lambda_3: @Composable () -> Unit = { Text(text = "Własny kolor") }
}
