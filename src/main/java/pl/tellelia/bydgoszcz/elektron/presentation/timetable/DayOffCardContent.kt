/*
 * Shows the centred body of a day-off card: an outlined icon, a fixed Polish heading, the caller's
 * reason text and a text button that shows or hides the plan. The card keeps no state of its own:
 * the caller owns showPlan, and the button label only changes when a new instance is built with
 * the new value. A plain click only calls onTogglePlan.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EventAvailable
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

class DayOffCardContent(private val reason: String, private val onTogglePlan: () -> Unit, private val showPlan: Boolean) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(start = 16.dp, bottom = 8.dp, top = 24.dp, end = 16.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top
        ) {
            // contentDescription is null, so accessibility services skip the icon and the heading
            // below carries the meaning.
            Icon(
                    imageVector = Icons.Outlined.EventAvailable,
                    contentDescription = null,
                    modifier = androidx.compose.ui.Modifier.size(32.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            Text(
                    text = "Dzie\u0144 wolny",
                        modifier = Modifier.padding(top = 8.dp).semantics {  },
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.SemiBold
                )
            // TextAlign.Center is needed for reasons that wrap onto several lines, because the
            // column's horizontal alignment centres only the text box, not the lines inside it.
            Text(
                    text = reason,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )
            // The label is read from the showPlan value captured when the instance was built, so
            // it flips only when the caller recomposes with a new instance.
            TextButton(onClick = onTogglePlan, modifier = Modifier.padding(top = 8.dp)) {
                        Text(if (showPlan) "Ukryj plan" else "Poka\u017c plan")
                    }
        }
    }
}
