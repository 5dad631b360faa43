/*
 * Renders the body of a dashboard card that counts down to the end of the school day. A header row
 * holds a clock icon, a label over the remaining-time text from info.left, and a right-aligned
 * label over the string form of info.end. Below it, a thin progress bar is filled to
 * info.progress. All colours come from the passed ColorScheme, while text styles come from
 * MaterialTheme.typography.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolDayEnd

@Composable
internal fun ColumnScope.DayEndCardContent(
    info: SchoolDayEnd.Info,
    colors: ColorScheme,
) {
    // Inner padding of 18dp horizontally and 14dp vertically insets both the header row and the
    // progress bar from the card edges.
    Column(Modifier.padding(horizontal = 18.dp, vertical = 14.dp)) {
        val primary = colors.primary
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Outlined.Schedule,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = primary,
            )
            Spacer(Modifier.width(10.dp))
            // This weight(1f) comes from the enclosing Row. The left text column takes all the
            // width not used by the icon, the spacer and the end-time column, which pushes the end
            // time to the right edge.
            Column(Modifier.weight(1f)) {
                Text(
                    text = "Do ko\u0144ca lekcji",
                    color = colors.onSurfaceVariant,
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    text = info.left,
                    color = colors.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.headlineSmall,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    text = "koniec",
                    color = colors.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
                Text(
                    text = info.end.toString(),
                    color = colors.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
        Spacer(Modifier.height(10.dp))
        // The indicator takes progress as a lambda, so info.progress is read when the indicator
        // uses it rather than once at composition. A value of 0.4, for example, fills 40% of the
        // bar's width.
        val progress: () -> Float = { info.progress }
        // The bar is 6dp tall and clipped with a 3dp corner radius, which is half its height, so
        // both ends are fully rounded.
        val modifier = Modifier.fillMaxWidth()
            .height(6.dp)
            .clip(RoundedCornerShape(3.dp))
        val primary1 = colors.primary
        // The track is the primary colour at 15% alpha, so the unfilled part reads as a faint tint
        // of the filled part.
        val color = primary1.copy(alpha = 0.15f)

        val trackColor = color

        LinearProgressIndicator(
            progress = progress,
            modifier = modifier,
            color = primary1,
            trackColor = trackColor,
            // no stop indicator drawn at the end of the track
            drawStopIndicator = {},
        )
    }
}
