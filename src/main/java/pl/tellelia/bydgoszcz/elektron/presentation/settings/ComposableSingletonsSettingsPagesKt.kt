/*
 * Holds two confirmation sets, each with a confirm label, Cancel, a title and a body. The first
 * clears the local copy of the timetable, substitutions and announcements. The second closes the
 * app with a simulated error.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Niezmienne lambdy composable, tworzone raz i współdzielone między rekompozycjami.
 */
object ComposableSingletonsSettingsPagesKt {
    /**
     * Reads MaterialTheme.colorScheme.error each time it composes, so the destructive Clear label
     * follows the active theme's error colour instead of a fixed one.
     */
    val lambda_1: @Composable RowScope.() -> Unit = {
                Text(text = "Wyczyść", color = MaterialTheme.colorScheme.error)
            }

    val lambda_2: @Composable RowScope.() -> Unit = { Text(text = "Anuluj") }

    val lambda_3: @Composable () -> Unit = { Text(text = "Wyczyścić dane podręczne?") }

    val lambda_4: @Composable () -> Unit = {
                Text("Lokalna kopia planu, zastępstw i ogłoszeń zostanie usunięta i pobrana od nowa ze strony szkoły.")
            }

    /**
     * Confirm label for the simulated crash. lambda_8's body says a report window with log
     * copying, e-mail and GitHub options appears after the next launch.
     */
    val lambda_5: @Composable RowScope.() -> Unit = { Text(text = "Zamknij z błędem") }

    val lambda_6: @Composable RowScope.() -> Unit = { Text(text = "Anuluj") }

    val lambda_7: @Composable () -> Unit = { Text(text = "Symulować awarię?") }

    val lambda_8: @Composable () -> Unit = {
                Text("Aplikacja zamknie się z błędem. Po ponownym uruchomieniu pojawi się okno raportu (kopiowanie logów, e-mail, GitHub).")
            }
}
