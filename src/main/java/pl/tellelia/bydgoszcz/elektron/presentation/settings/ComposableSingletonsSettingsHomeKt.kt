package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Niezmienne lambdy composable, tworzone raz i współdzielone między rekompozycjami.
 */
object ComposableSingletonsSettingsHomeKt {
    /**
     * The auto-mirrored arrow flips direction in right-to-left layouts. The content description is
     * the spoken text for the back action.
     */
    val lambda_1: @Composable () -> Unit = {
            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wróć do ustawień")
        }

    /** The close icon of a dialog button, for the button class's last variant. */
    val lambda_2: @Composable () -> Unit = { Icon(Icons.Filled.Close, contentDescription = "Zamknij") }
}
