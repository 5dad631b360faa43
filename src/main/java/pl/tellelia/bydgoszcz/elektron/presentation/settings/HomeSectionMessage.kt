/*
 * Shows a message card with a bold title and a dimmer subtitle 4 dp below it; Kotlin picks this
 * HomeSection over the settings-page overloads by its two String parameters.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronCard

/** A card with a [title] and a [subtitle] message, such as an empty list's explanation. */
@Composable
fun HomeSection(title: String, subtitle: String) {
    ElektronCard {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        // onSurfaceVariant marks the subtitle as secondary text under the title.
        Text(
            subtitle,
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
