/*
 * Shows a message as one Text whose styling is chosen by classId, and keeps no state beyond scroll
 * positions. Ids 0, 3, 4, 5, 6 and 8 give plain text. Id 1 gives small padded monospace text, 2 a
 * bold one-line headline, and 7 a small label. Any other id gives a medium title; both the label
 * and the title use the onPrimaryContainer color.
 */
package pl.tellelia.bydgoszcz.elektron

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Both values are fixed at construction, and invoke reads them on every composition.
 */
internal class ElektronActivityMessageBlocks(
    private val message: String,
    private val classId: Int
) {

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> Text(message)
            // Both scroll states are remembered, so long text keeps its vertical and horizontal
            // offsets across recompositions. The 13sp line height over a 10sp font keeps the lines
            // compact.
            1 -> Text(
                message,
                modifier = Modifier
                    .padding(10.dp)
                    .verticalScroll(rememberScrollState())
                    .horizontalScroll(rememberScrollState()),
                fontSize = 10.sp,
                fontFamily = FontFamily.Monospace,
                lineHeight = 13.sp
            )
            // Text longer than one line is cut with an ellipsis. The heading semantics let
            // accessibility services treat it as a heading.
            2 -> {
                Text(
                    message,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.semantics { heading() }
                )
            }
            3 -> Text(message)
            4 -> Text(message)
            5 -> Text(message)
            6 -> Text(message)
            // This label and the fallback title differ in typography and padding: 6 by 2 dp here
            // against 10 by 3 dp.
            7 -> Text(
                message,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
            )
            8 -> Text(message)
            else -> Text(
                message,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp)
            )
        }
    }
}
