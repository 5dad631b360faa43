/*
 * Draws a small live-status chip: a round dot followed by one line of label text, both in
 * `onSecondaryContainer`. The dot and text are centred vertically inside a row with small padding,
 * and the caller supplies the colors and the text.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@Composable
internal fun LiveChipContent(colors: ColorScheme, text: String) {
    Row(
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // `clip` precedes `background`, so the 6 dp fill is drawn as a circle; reversing the order
        // would paint a square.
        Box(
            modifier = Modifier
                .size(6.dp)
                .clip(CircleShape)
                .background(colors.onSecondaryContainer),
        )
        // A 4 dp gap separates the dot from the label.
        Spacer(Modifier.width(4.dp))
        Text(
            text = text,
            maxLines = 1,
            color = colors.onSecondaryContainer,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
