package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * One class serves seven composable bodies; classId fixes which one, and each companion instance
 * below is built once with a fixed id.
 */
class `ComposableSingletons$GroupsScreenKt$lambda_1$1`(classId: Int) : Function3<Any?, Any?, Any?, Any?> {
    // Selects which of the merged lambda bodies runs
    val classId: Int = classId

    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        return when (classId) {
            0 -> {
                scope as RowScope
                composer as Composer
                changed as Int
                // Bits 0x11 of changed hold the scope and force flags; the value 16 means neither
                // is set, and only then may an unchanged call skip to the group end.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // The trailing 131070 is a defaults mask marking every optional parameter after
                // the text as defaulted, so only the string and composer are used.
                TextKt.Text__4IGK_g(
                    "Odrzuć", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, null, composer, 6, 0, 131070
                )
                Unit
            }

            1 -> {
                scope as LazyItemScopeImpl
                composer as Composer
                changed as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // The defaults mask 65528 leaves text, modifier, color and style explicit, because
                // this hint is padded, colored with onSurfaceVariant and set in bodySmall.
                TextKt.Text__4IGK_g(
                    "Przy przedmiotach z trzema grupami i więcej możesz wybrać kilka - przycisk „Wybierz kilka grup”.",
                    OffsetKt.`padding_qDBjuR0$default`(Modifier.Companion, 4f, 0.0f, 0.0f, 4f, 6),
                    (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall, composer, 54, 0,
                    65528
                )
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
                TextKt.Text__4IGK_g(
                    "Wróć do edycji", null, 0L, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070
                )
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
                // With 65534 only the text and the style are explicit; titleMedium is read from
                // LocalTypography on every composition.
                TextKt.Text__4IGK_g(
                    "Anuluj", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, (composer.consume(TypographyKt.LocalTypography) as Typography).titleMedium, composer,
                    6, 0, 65534
                )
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
                TextKt.Text__4IGK_g(
                    "Zapisz", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, (composer.consume(TypographyKt.LocalTypography) as Typography).titleMedium, composer,
                    6, 0, 65534
                )
                Unit
            }

            5 -> {
                scope as LazyItemScopeImpl
                composer as Composer
                changed as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // The final 6 marks the label argument as static, so SectionLabel can skip it when
                // recomposed.
                SectionLabel("Szybki wybór", composer, 6)
                Unit
            }

            else -> {
                scope as LazyItemScopeImpl
                composer as Composer
                changed as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                SectionLabel("Dostosuj osobno", composer, 6)
                Unit
            }
        }
    }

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
