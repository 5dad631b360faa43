/*
 * Shows a centred status message in a column. An optional progress spinner sits above it and an
 * optional smaller detail line below, with 8dp between the items that are present. All three
 * values are fixed at construction, so any change needs a new instance. The secondary
 * onSurfaceVariant colour keeps both text lines quieter than normal content.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class StatusCardContent(private val message: String, private val detail: String?, private val loading: Boolean) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp).fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The spinner appears only while loading is true, and the message is shown in every
            // case.
            if (loading) {
                CircularProgressIndicator()
            }
            Text(
                    text = message,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge
                )
            // A null detail leaves the line out completely, so spacedBy adds no extra gap below
            // the message.
            if (detail != null) {
                Text(
                        text = detail,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
            }
        }
    }
}
