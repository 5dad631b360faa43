/*
 * Supplies the bodies of seven composable lambdas that take a scope, a Composer and a change mask,
 * with classId picking the body. The companion holds one shared instance for each classId from 0
 * to 6, and the file-level lambda values wrap these. Every body follows the same steps: cast the
 * three arguments, return early if recomposition can be skipped, and otherwise pass the composer
 * and mask to invokeContent with a Text or SectionLabel block. Bodies 0, 2, 3 and 4 expect a
 * RowScope, and bodies 1, 5 and 6 expect a LazyItemScope.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

class `ComposableSingletons$GroupsScreenKt$lambda_1$1`(classId: Int) : Function3<Any?, Any?, Any?, Any?> {
    // Selects which of the merged lambda bodies runs
    val classId: Int = classId

    /**
     * Arguments arrive untyped, so a scope, composer or mask of the wrong type makes the cast
     * throw ClassCastException before anything is emitted.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        return when (classId) {
            0 -> {
                scope as RowScope
                composer as Composer
                changed as Int
                // Example: changed 16 masks to 16, so a skipping composer jumps to the group end;
                // changed 17 masks to 17 and the text is emitted. Every branch uses the same test.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                invokeContent(composer, changed) { Text("Odrzuć") }
                Unit
            }

            1 -> {
                scope as LazyItemScope
                composer as Composer
                changed as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                invokeContent(composer, changed) {
                // Hint text with 4 dp start and bottom padding, the onSurfaceVariant color and
                // bodySmall style, all read from MaterialTheme.
                Text(
                    "Przy przedmiotach z trzema grupami i więcej możesz wybrać kilka - przycisk „Wybierz kilka grup”.",
                    Modifier.padding(start = 4.dp, bottom = 4.dp),
                    MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                }
                Unit
            }

            2 -> {
                scope as RowScope
                composer as Composer
                changed as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                invokeContent(composer, changed) { Text("Wróć do edycji") }
                Unit
            }

            3 -> {
                scope as RowScope
                composer as Composer
                changed as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // Cases 3 and 4 use titleMedium, unlike the plain labels in cases 0 and 2.
                invokeContent(composer, changed) { Text("Anuluj", style = MaterialTheme.typography.titleMedium) }
                Unit
            }

            4 -> {
                scope as RowScope
                composer as Composer
                changed as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                invokeContent(composer, changed) { Text("Zapisz", style = MaterialTheme.typography.titleMedium) }
                Unit
            }

            5 -> {
                scope as LazyItemScope
                composer as Composer
                changed as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                invokeContent(composer, changed) { SectionLabel("Szybki wybór") }
                Unit
            }

            else -> {
                // Reached for classId 6 and for any classId outside 0 to 5.
                scope as LazyItemScope
                composer as Composer
                changed as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                invokeContent(composer, changed) { SectionLabel("Dostosuj osobno") }
                Unit
            }
        }
    }

    /**
     * Each INSTANCE_N carries classId N and INSTANCE carries 0; the file-level lambdas reference
     * these shared instances instead of creating new ones.
     */
    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$GroupsScreenKt$lambda_1$1`(0)

        @JvmField
        val INSTANCE_1 = `ComposableSingletons$GroupsScreenKt$lambda_1$1`(1)

        @JvmField
        val INSTANCE_2 = `ComposableSingletons$GroupsScreenKt$lambda_1$1`(2)

        @JvmField
        val INSTANCE_3 = `ComposableSingletons$GroupsScreenKt$lambda_1$1`(3)

        @JvmField
        val INSTANCE_4 = `ComposableSingletons$GroupsScreenKt$lambda_1$1`(4)

        @JvmField
        val INSTANCE_5 = `ComposableSingletons$GroupsScreenKt$lambda_1$1`(5)

        @JvmField
        val INSTANCE_6 = `ComposableSingletons$GroupsScreenKt$lambda_1$1`(6)
    }
}
