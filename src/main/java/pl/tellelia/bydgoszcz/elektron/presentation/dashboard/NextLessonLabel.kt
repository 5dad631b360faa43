/*
 * Draws a countdown label such as "Za 5 min" for mins = 5, using labelLarge style, 12dp horizontal
 * and 5dp vertical padding, and a colour taken from a packed Long.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import kotlin.Unit
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

class NextLessonLabel(val mins: Long, val onContainer: Long) :
    (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer
        // Flags 0x2 may skip; 0 or 0x3 always redraw.
        if (((p2 as Number).toInt() and 0x3) == 0x2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val info = "Za $mins min"
        val modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp)
        invokeContent(composer, 0) {
            // onContainer is reinterpreted as ULong for Color's packed-value constructor, so it
            // must already hold a packed Color.
            Text(info, modifier, Color(onContainer.toULong()), style = MaterialTheme.typography.labelLarge)
        }
        return Unit
    }
}
