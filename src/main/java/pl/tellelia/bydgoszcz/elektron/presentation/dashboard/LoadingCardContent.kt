/*
 * Draws small content pieces for dashboard cards through one function class whose classId picks a
 * loading row, a cover image, an info row, or plain, small or error-coloured text.
 * DashboardCardContent has the three-argument function shape and reads only its second and third
 * arguments, the Composer and the change flags. That lets cardContent cast it to a card's
 * ColumnScope content lambda, while CardText calls it directly with the current composer. Each
 * branch first checks the flags, then hands its layout to invokeContent.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlin.Unit
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

/**
 * p1 is never read, so the ColumnScope receiver that lands there after the cast in cardContent is
 * ignored, and CardText can pass null for it.
 */
class DashboardCardContent(val text: String, val classId: Int) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // One class backs several content lambdas; classId selects which one runs.
        when (classId) {
            0 -> {
                val composer = p2 as Composer
                var `$dirty` = (p3 as Number).toInt()
                // Skips only when the flags masked with 0x11 equal 0x10 and the composer allows
                // skipping: flags 0x10 may skip, while 0x11 or 0 always recompose. Every branch
                // opens with this same test.
                if ((`$dirty` and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Full width with 16dp padding; the spinner and text sit 12dp apart and are
                // vertically centred.
                val modifier = Modifier.padding(16.dp).fillMaxWidth(1f)
                invokeContent(composer, 0) {
                    // Emits the Row node with its measure policy, composition locals and modifier
                    Row(modifier, Arrangement.spacedBy(12.dp), Alignment.CenterVertically) {
                        CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge)
                    }
                }
            }

            1 -> {
                val composer = p2 as Composer
                var `$dirty` = (p3 as Number).toInt()
                if ((`$dirty` and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Here text goes to CoverImage as its argument, not as a visible label.
                invokeContent(composer, 0) { CoverImage(text) }
            }

            2 -> {
 val composer = p2 as Composer
 var `$dirty` = (p3 as Number).toInt()
 if ((`$dirty` and 0x11) == 0x10 && composer.skipping) {
     composer.skipToGroupEnd()
     return
 }
 // Unlike branch 0, there is no fillMaxWidth, and Top alignment keeps the icon at the top of the
 // row when the text wraps.
 val modifier = Modifier.padding(16.dp)
 invokeContent(composer, 0) {
     // Emits the Row node with its measure policy, composition locals and modifier
     Row(modifier, Arrangement.spacedBy(12.dp), Alignment.Top) {
         Icon(Icons.Filled.Info, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
         Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
     }
 }
            }

            3 -> {
 val composer = p2 as Composer
 var `$dirty` = (p3 as Number).toInt()
 if ((`$dirty` and 0x11) == 0x10 && composer.skipping) {
     composer.skipToGroupEnd()
     return
 }
 invokeContent(composer, 0) { Text(text) }
            }

            4 -> {
 val composer = p2 as Composer
 var `$dirty` = (p3 as Number).toInt()
 if ((`$dirty` and 0x11) == 0x10 && composer.skipping) {
     composer.skipToGroupEnd()
     return
 }
 // Only start and bottom padding, 4dp and 2dp.
 val modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 2.dp)
 invokeContent(composer, 0) {
     Text(text, modifier, MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
 }
            }

            5 -> {
 val composer = p2 as Composer
 var `$dirty` = (p3 as Number).toInt()
 if ((`$dirty` and 0x11) == 0x10 && composer.skipping) {
     composer.skipToGroupEnd()
     return
 }
 invokeContent(composer, 0) {
     Text(text, color = MaterialTheme.colorScheme.error)
 }
            }

            else -> {
 // Any classId outside 0 to 5, including negative values, lands here and draws the same
 // error-coloured text as 5.
 val composer = p2 as Composer
 var `$dirty` = (p3 as Number).toInt()
 if ((`$dirty` and 0x11) == 0x10 && composer.skipping) {
     composer.skipToGroupEnd()
     return
 }
 invokeContent(composer, 0) {
     Text(text, color = MaterialTheme.colorScheme.error)
 }
            }
        }
        return Unit
    }
}

/** [DashboardCardContent] as the content of a card. */
@Suppress("UNCHECKED_CAST")
internal fun cardContent(text: String, classId: Int): @Composable ColumnScope.() -> Unit =
    DashboardCardContent(text, classId) as @Composable ColumnScope.() -> Unit

/** Draws [DashboardCardContent] in place. */
@Composable
internal fun CardText(text: String, classId: Int) {
    // With flags 0, the masked test gives 0, not 0x10, so this call never skips.
    DashboardCardContent(text, classId).invoke(null, currentComposer, 0)
}
