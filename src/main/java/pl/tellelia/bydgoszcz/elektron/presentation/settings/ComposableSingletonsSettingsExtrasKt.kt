/*
 * Holds six fixed text lambdas. Five have a RowScope receiver, as button content does, and three
 * of those say Cancel. The rest are the change-class confirm label, its explanation, and an OK
 * label.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Niezmienne lambdy composable, tworzone raz i współdzielone między rekompozycjami.
 */
object ComposableSingletonsSettingsExtrasKt {
    val lambda_1: @Composable RowScope.() -> Unit = { Text(text = "Zmień klasę") }

    val lambda_2: @Composable RowScope.() -> Unit = { Text(text = "Anuluj") }

    /**
     * Tells the user that the app will download the chosen class's timetable and substitutions,
     * then ask them to pick groups. The current class's groups are kept.
     */
    val lambda_3: @Composable () -> Unit = { Text(text = "Aplikacja pobierze plan i zastępstwa tej klasy i poprosi o wybór grup. Grupy obecnej klasy zostaną zapamiętane.") }

    val lambda_4: @Composable RowScope.() -> Unit = { Text(text = "Anuluj") }

    val lambda_5: @Composable RowScope.() -> Unit = { Text(text = "OK") }

    val lambda_6: @Composable RowScope.() -> Unit = { Text(text = "Anuluj") }
}
