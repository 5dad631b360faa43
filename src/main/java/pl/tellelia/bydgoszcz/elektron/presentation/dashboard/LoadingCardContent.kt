package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.collection.`IntListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

import kotlin.Unit
import kotlin.text.CharsKt

/**
 * Backs several composable content lambdas that all render a given text; classId picks the layout
 * and must match a branch, with any value outside 0..5 falling to the last one.
 */
class LoadingCardContent(val text: String, val classId: Int) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // One class backs several content lambdas; classId selects which one runs.
        when (classId) {
            0 -> {
                val composer = p2 as Composer
                var `$dirty` = (p3 as Number).toInt()
                // The skip check applies only when the change bits in $dirty show that no input
                // changed and the composer is skipping; otherwise the whole body runs again.
                if ((`$dirty` and 0x11) == 0x10 && (composer as ComposerImpl).skipping) {
                    (p2 as? ComposerImpl)?.skipToGroupEnd()
                    return
                }
                val modifier = Modifier.padding(16.dp).fillMaxWidth(1f)
                // Children sit 12 dp apart and are centered vertically, so the 18 dp spinner lines
                // up with the text.
                val policy = RowKt.rowMeasurePolicy(Arrangement.spacedBy(12.dp), Alignment.CenterVertically,
                    composer, 54)
                // Emits the Row node with its measure policy, composition locals and modifier
                val impl = composer as ComposerImpl
                val compoundKeyHash = impl.compoundKeyHash
                val map = impl.currentCompositionLocalScope()
                val materialized = Actual_jvmKt.materializeModifier(composer, modifier)
                val constructor = ComposeUiNode.Constructor
                impl.startReusableNode()
                // On the first composition a new node is built; on recomposition the existing node
                // is reused in place.
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                AnchoredGroupPath.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, map, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written only on insertion or when it differs from the remembered
                // one, which avoids redundant node updates.
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                // The spinner is kept small (18 dp, 2 dp stroke) so that it matches the height of
                // bodyLarge text.
                ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(Modifier.size(18.dp), 0L, 2f, 0L, 0,
                    composer, 390, 26)
                val bodyLarge = (impl.consume(TypographyKt.LocalTypography) as Typography).bodyLarge
                val onSurfaceVariant = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                TextKt.Text__4IGK_g(text, null, onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, bodyLarge, composer, 0, 0, 65530)
                // Closes the node group opened by startReusableNode; the Row's children must all
                // be emitted before this call.
                impl.end(true)
            }

            1 -> {
                val composer = p2 as Composer
                var `$dirty` = (p3 as Number).toInt()
                if ((`$dirty` and 0x11) == 0x10 && (composer as ComposerImpl).skipping) {
                    (p2 as? ComposerImpl)?.skipToGroupEnd()
                    return
                }
                // This variant delegates all of its drawing to CoverImage, passing only the text.
                CharsKt.CoverImage(text, composer, 0)
            }

            2 -> {
 val composer = p2 as Composer
 var `$dirty` = (p3 as Number).toInt()
 if ((`$dirty` and 0x11) == 0x10 && (composer as ComposerImpl).skipping) {
     (p2 as? ComposerImpl)?.skipToGroupEnd()
     return
 }
 val modifier = Modifier.padding(16.dp)
 // Top alignment keeps the icon level with the first line if the message wraps onto several lines.
 val policy = RowKt.rowMeasurePolicy(Arrangement.spacedBy(12.dp), Alignment.Top, composer, 6)
 // Emits the Row node with its measure policy, composition locals and modifier
 val impl = composer as ComposerImpl
 val compoundKeyHash = impl.compoundKeyHash
 val map = impl.currentCompositionLocalScope()
 val materialized = Actual_jvmKt.materializeModifier(composer, modifier)
 val constructor = ComposeUiNode.Constructor
 impl.startReusableNode()
 if (impl.inserting) {
     impl.createNode(constructor)
 } else {
     impl.useNode()
 }
 AnchoredGroupPath.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
 AnchoredGroupPath.set_impl(composer, map, ComposeUiNode.SetResolvedCompositionLocals)
 val setKeyHash = ComposeUiNode.SetCompositeKeyHash
 if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
     `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setKeyHash)
 }
 AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
 val local = ColorSchemeKt.LocalColorScheme
 // The icon has no content description, so screen readers announce only the text beside it.
 IconKt.Icon_ww6aTOc(Icons.Filled.Info, null, null, (impl.consume(local) as ColorScheme).onSurfaceVariant,
     composer, 48, 4)
 val bodyMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
 val onSurfaceVariant = (impl.consume(local) as ColorScheme).onSurfaceVariant
 TextKt.Text__4IGK_g(text, null, onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0,
     false, 0, 0, null, bodyMedium, composer, 0, 0, 65530)
 impl.end(true)
            }

            3 -> {
 val composer = p2 as Composer
 var `$dirty` = (p3 as Number).toInt()
 if ((`$dirty` and 0x11) == 0x10 && (composer as ComposerImpl).skipping) {
     (p2 as? ComposerImpl)?.skipToGroupEnd()
     return
 }
 // Every argument is left at its default here, so the text takes its style and color from the
 // surrounding locals.
 TextKt.Text__4IGK_g(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
     null, composer, 0, 0, 131070)
            }

            4 -> {
 val composer = p2 as Composer
 var `$dirty` = (p3 as Number).toInt()
 if ((`$dirty` and 0x11) == 0x10 && (composer as ComposerImpl).skipping) {
     (p2 as? ComposerImpl)?.skipToGroupEnd()
     return
 }
 val impl = composer as ComposerImpl
 val bodySmall = (impl.consume(TypographyKt.LocalTypography) as Typography).bodySmall
 val onSurfaceVariant = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
 // A small start and bottom inset separates this caption from the content around it.
 val modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 2.dp)
 TextKt.Text__4IGK_g(text, modifier, onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0,
     false, 0, 0, null, bodySmall, composer, 48, 0, 65528)
            }

            5 -> {
 val composer = p2 as Composer
 var `$dirty` = (p3 as Number).toInt()
 if ((`$dirty` and 0x11) == 0x10 && (composer as ComposerImpl).skipping) {
     (p2 as? ComposerImpl)?.skipToGroupEnd()
     return
 }
 // Uses the theme's error color, so this text stands out from the onSurfaceVariant messages.
 val error = ((composer as ComposerImpl).consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error
 TextKt.Text__4IGK_g(text, null, error, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
     null, null, composer, 0, 0, 131066)
            }

            else -> {
 val composer = p2 as Composer
 var `$dirty` = (p3 as Number).toInt()
 if ((`$dirty` and 0x11) == 0x10 && (composer as ComposerImpl).skipping) {
     (p2 as? ComposerImpl)?.skipToGroupEnd()
     return
 }
 // This branch is identical to branch 5, so any unlisted classId renders as error text.
 val error = ((composer as ComposerImpl).consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error
 TextKt.Text__4IGK_g(text, null, error, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
     null, null, composer, 0, 0, 131066)
            }
        }
        return Unit
    }
}
