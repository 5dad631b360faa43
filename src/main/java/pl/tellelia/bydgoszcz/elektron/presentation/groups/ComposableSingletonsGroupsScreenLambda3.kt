/*
 * Supplies five composable lambda bodies that take only a Composer and a change mask, with classId
 * choosing among two texts, two icons and a progress indicator. The companion holds one shared
 * instance for each classId from 0 to 4, and the file-level lambda values wrap these. Each body
 * casts its arguments, returns early when recomposition can be skipped, and otherwise passes the
 * composer and mask to invokeContent with its content.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

class `ComposableSingletons$GroupsScreenKt$lambda_3$1`(classId: Int) : Function2<Any?, Any?, Any?> {
    // Selects which of the merged lambda bodies runs
    val classId: Int = classId

    override fun invoke(composer: Any?, changed: Any?): Any? {
        return when (classId) {
            0 -> {
                composer as Composer
                changed as Int
                // Example: changed 2 masks to 2, so a skipping composer skips to the group end;
                // changed 0 or 3 runs the body. Every branch uses the same test.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                invokeContent(composer, changed) { Text("Odrzucić zmiany?") }
                Unit
            }

            1 -> {
                composer as Composer
                changed as Int
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // This icon has no content description and is fixed at 18 dp.
                invokeContent(composer, changed) { Icon(Icons.Filled.Check, null, Modifier.size(18.dp)) }
                Unit
            }

            2 -> {
                composer as Composer
                changed as Int
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                invokeContent(composer, changed) { CircularProgressIndicator() }
                Unit
            }

            3 -> {
                composer as Composer
                changed as Int
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                invokeContent(composer, changed) { Text("Wybrane grupy nie zostały zapisane.") }
                Unit
            }

            else -> {
                // Reached for classId 4 and for any classId outside 0 to 3; unlike the check icon,
                // this arrow has a content description.
                composer as Composer
                changed as Int
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                invokeContent(composer, changed) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Wstecz") }
                Unit
            }
        }
    }

    /**
     * The declaration order differs from the classId order, but each field takes its classId from
     * its constructor argument, so INSTANCE is still 0.
     */
    companion object {
        @JvmField
        val INSTANCE_1 = `ComposableSingletons$GroupsScreenKt$lambda_3$1`(1)

        @JvmField
        val INSTANCE_2 = `ComposableSingletons$GroupsScreenKt$lambda_3$1`(2)

        @JvmField
        val INSTANCE = `ComposableSingletons$GroupsScreenKt$lambda_3$1`(0)

        @JvmField
        val INSTANCE_3 = `ComposableSingletons$GroupsScreenKt$lambda_3$1`(3)

        @JvmField
        val INSTANCE_4 = `ComposableSingletons$GroupsScreenKt$lambda_3$1`(4)
    }
}
