/*
 * Holds thirteen fixed text lambdas. Simulate and Cancel appear in pairs, and there is one Next
 * and Cancel pair. The rest are headings and field captions for a custom substitution (substitute,
 * room or information, remarks) and for a custom announcement (title, body).
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Niezmienne lambdy composable, tworzone raz i współdzielone między rekompozycjami.
 */
object ComposableSingletonsDevTimeSectionKt {
    val lambda_1: @Composable RowScope.() -> Unit = { Text(text = "Dalej") }

    val lambda_2: @Composable RowScope.() -> Unit = { Text(text = "Anuluj") }

    val lambda_3: @Composable RowScope.() -> Unit = { Text(text = "Symuluj") }

    /**
     * This has the same Cancel text as lambda_2 and lambda_10, but it is a separate object, so
     * each caller keeps its own instance.
     */
    val lambda_4: @Composable RowScope.() -> Unit = { Text(text = "Anuluj") }

    val lambda_5: @Composable () -> Unit = { Text(text = "Własne zastępstwo") }

    val lambda_6: @Composable () -> Unit = { Text(text = "Zastępca") }

    val lambda_7: @Composable () -> Unit = { Text(text = "Sala lub informacja") }

    val lambda_8: @Composable () -> Unit = { Text(text = "Uwagi") }

    val lambda_9: @Composable RowScope.() -> Unit = { Text(text = "Symuluj") }

    val lambda_10: @Composable RowScope.() -> Unit = { Text(text = "Anuluj") }

    val lambda_11: @Composable () -> Unit = { Text(text = "Własne ogłoszenie") }

    val lambda_12: @Composable () -> Unit = { Text(text = "Tytuł") }

    val lambda_13: @Composable () -> Unit = { Text(text = "Treść") }
}
