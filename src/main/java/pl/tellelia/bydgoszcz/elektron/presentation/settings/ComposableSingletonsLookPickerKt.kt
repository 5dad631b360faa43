/*
 * Holds three fixed text lambdas for the look picker. Save and Cancel have a RowScope receiver,
 * matching Material 3 button content. The custom background colour caption takes no receiver.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Niezmienne lambdy composable, tworzone raz i współdzielone między rekompozycjami.
 */
object ComposableSingletonsLookPickerKt {
    val lambda_1: @Composable RowScope.() -> Unit = { Text(text = "Zapisz") }

    val lambda_2: @Composable RowScope.() -> Unit = { Text(text = "Anuluj") }

    val lambda_3: @Composable () -> Unit = { Text(text = "Własny kolor tła") }
}
