package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.glance.appwidget.protobuf.Utf8
import kotlin.UnsignedKt

/**
 * These are argument-less composable bodies; classId selects the body, and any id above 3 gives
 * the back-arrow icon.
 */
class `ComposableSingletons$GroupsScreenKt$lambda_3$1`(classId: Int) : Function2<Any?, Any?, Any?> {
    // Selects which of the merged lambda bodies runs
    val classId: Int = classId

    override fun invoke(composer: Any?, changed: Any?): Any? {
        return when (classId) {
            0 -> {
                composer as Composer
                changed as Int
                // Bits 3 of changed hold the force and skip flags; 2 means nothing changed, so a
                // skipping composer can skip this group.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                TextKt.Text__4IGK_g(
                    "Odrzucić zmiany?", null, 0L, 0L, null, null, null, 0L, null, null, 0L,
                    0, false, 0, 0, null, null, composer, 6, 0, 131070
                )
                Unit
            }

            1 -> {
                composer as Composer
                changed as Int
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // The check icon is set to 18 by 18 and has no content description, so
                // accessibility services pass over it.
                IconKt.Icon_ww6aTOc(
                    UnsignedKt.getCheck(), null,
                    SizeKt.size_3ABfNKs(Modifier.Companion, 18f), 0L, composer, 432, 8
                )
                Unit
            }

            2 -> {
                composer as Composer
                changed as Int
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // The mask 31 leaves every indicator parameter at its default.
                ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(null, 0L, 0.0f, 0L, 0, composer, 0, 31)
                Unit
            }

            3 -> {
                composer as Composer
                changed as Int
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                TextKt.Text__4IGK_g(
                    "Wybrane grupy nie zostały zapisane.", null, 0L, 0L, null, null, null,
                    0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070
                )
                Unit
            }

            else -> {
                composer as Composer
                changed as Int
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // This icon carries the description "Wstecz", so it is the only one here that is
                // announced.
                IconKt.Icon_ww6aTOc(Utf8.SafeProcessor.getArrowBack(), "Wstecz", null, 0L, composer, 48, 12)
                Unit
            }
        }
    }

    /**
     * Each instance is built once, whatever order the companion fields are listed in; the classId
     * passed decides the body, not the field name.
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
