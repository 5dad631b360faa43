/*
 * Shows when substitutions were last checked, as small muted text in a lazy list item. The stored
 * instant is converted to the device's default time zone before formatting. The LazyItemScope
 * parameter is not used.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.substitutions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Notka z czasem ostatniego sprawdzenia zastępstw.
 */
internal class SubstitutionsCheckedNote(
    private val since: Instant,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The pattern gives the day without padding and two-digit month, hours and minutes. For
        // example, 5 March at 14:07 local time becomes "5.03, 14:07".
        val checkedAt =
            "Zastępstwa sprawdzono: " +
                since
                    .atZone(ZoneId.systemDefault())
                    .format(
                        DateTimeFormatter
                            .ofPattern("d.MM, HH:mm"),
                    )
        Text(
            text = checkedAt,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
