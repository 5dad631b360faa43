/*
 * Renders the content of an error banner: a row with an error icon and the message text, followed
 * by a retry text button. The caller supplies the content colour, the retry callback and whether a
 * sync is running. While syncing is true, the button is disabled and its label changes.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.ErrorBannerContent(
    syncing: Boolean,
    onError: Color,
    onRetry: () -> Unit,
    text: String,
) {
    Row(
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Icon(
            imageVector = Icons.Outlined.ErrorOutline,
            contentDescription = null,
            tint = onError,
        )
        Text(
            text = text,
            color = onError,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    // The button is disabled while syncing, so onRetry cannot be fired again during a sync already
    // in progress. Its disabled content keeps onError at 60% alpha so the label stays readable.
    TextButton(
        onClick = onRetry,
        modifier = Modifier.padding(start = 44.dp, bottom = 4.dp),
        enabled = !syncing,
        colors = ButtonDefaults.textButtonColors(
            contentColor = onError,
            disabledContentColor = onError.copy(alpha = 0.6f),
        ),
    ) {
        // The label uses the same syncing flag as enabled, so the disabled state always shows the
        // in-progress label and the enabled state shows the retry label.
        Text(if (syncing) "Synchronizacja\u2026" else "Spr\u00f3buj ponownie")
    }
}
