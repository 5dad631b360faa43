package pl.tellelia.bydgoszcz.elektron.presentation.subjects

import androidx.collection.`IntListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import coil.util.DrawableUtils
import kotlin.text.CharsKt
import okio.Okio
import pl.tellelia.bydgoszcz.elektron.presentation.common.GroupedSection
import pl.tellelia.bydgoszcz.elektron.presentation.common.UpdateUiLambda0

/**
 * Composable bodies of the subjects screen: the scaffold content (0), the subject rows (1),
 * the grouped section item (2) and the toggle button label (other values).
 */
class SubjectsScreenLambda2 : Function3<Any?, Any?, Any?, Unit> {
    val switchingField: Int

    val state: MutableState<Any?>

    val editing: MutableState<Any?>

    constructor(state: MutableState<Any?>, editing: MutableState<Any?>, switchingField: Int) {
        this.switchingField = switchingField
        this.state = state
        this.editing = editing
    }

    override fun invoke(param0: Any?, param1: Any?, param2: Any?) {
        when (this.switchingField) {
            0 -> {
                val values = param0 as PaddingValues
                val composer = param1 as Composer
                val intValue = (param2 as Number).toInt()
                // If the caller gave no padding flags, bits 4 or 2 are derived from whether the
                // padding changed, so the skip test below is valid.
                val changedFlags = if ((intValue and 6) == 0) intValue or (if ((composer as ComposerImpl).changed(values)) 4 else 2) else intValue
                // 0x13 masks the force bit plus the padding bits; 18 means the padding is
                // unchanged and nothing is forced.
                if ((changedFlags and 0x13) == 18 && (composer as ComposerImpl).skipping) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    val stateDelegate = this.state
                    // Loading takes precedence: the spinner shows even if items from an earlier
                    // load are present.
                    val loading = (stateDelegate.value as SubjectsViewModel.State).loading
                    val alignment = `Alignment$Companion`.Center
                    if (loading) {
                        val impl1 = composer as ComposerImpl
                        impl1.startReplaceGroup(1583686234)
                        val modifier = OffsetKt.padding(SizeKt.FillWholeMaxSize, values)
                        val policy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false)
                        val compoundKeyHash = impl1.compoundKeyHash
                        val map = impl1.currentCompositionLocalScope()
                        val modifier1 = Actual_jvmKt.materializeModifier(impl1, modifier)
                        val constructor = `ComposeUiNode$Companion`.Constructor
                        impl1.startReusableNode()
                        if (impl1.inserting) {
                            impl1.createNode(constructor)
                        } else {
                            impl1.useNode()
                        }
                        AnchoredGroupPath.set_impl(impl1, policy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                        AnchoredGroupPath.set_impl(impl1, map, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                        val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                        if (impl1.inserting || impl1.rememberedValue() != compoundKeyHash) {
                            `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl1, compoundKeyHash, setCompositeKeyHash)
                        }
                        AnchoredGroupPath.set_impl(impl1, modifier1, `ComposeUiNode$Companion`.SetModifier)
                        // DelayedLoading receives 0L as its first argument.
                        Okio.DelayedLoading(0L, ComposableSingletonsSubjectsScreen.lambda_2, impl1, 48)
                        impl1.end(true)
                        // The first end(true) closes the Box node and the second closes the
                        // replace group; both are needed to keep groups balanced.
                        impl1.end(false)
                    } else if ((stateDelegate.value as SubjectsViewModel.State).items.isEmpty()) {
                        val impl1 = composer as ComposerImpl
                        impl1.startReplaceGroup(1583692673)
                        val modifier = OffsetKt.padding_3ABfNKs(OffsetKt.padding(SizeKt.FillWholeMaxSize, values), 24f)
                        val policy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false)
                        val compoundKeyHash = impl1.compoundKeyHash
                        val map = impl1.currentCompositionLocalScope()
                        val modifier1 = Actual_jvmKt.materializeModifier(impl1, modifier)
                        val constructor = `ComposeUiNode$Companion`.Constructor
                        impl1.startReusableNode()
                        if (impl1.inserting) {
                            impl1.createNode(constructor)
                        } else {
                            impl1.useNode()
                        }
                        AnchoredGroupPath.set_impl(impl1, policy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                        AnchoredGroupPath.set_impl(impl1, map, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                        val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                        if (impl1.inserting || impl1.rememberedValue() != compoundKeyHash) {
                            `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl1, compoundKeyHash, setCompositeKeyHash)
                        }
                        AnchoredGroupPath.set_impl(impl1, modifier1, `ComposeUiNode$Companion`.SetModifier)
                        TextKt.Text__4IGK_g("Brak przedmiotów - plan lekcji jeszcze się nie pobrał.", null, (impl1.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl1, 6, 0, 131066)
                        impl1.end(true)
                        impl1.end(false)
                    } else {
                        val impl1 = composer as ComposerImpl
                        impl1.startReplaceGroup(1583702381)
                        val modifier = OffsetKt.padding(SizeKt.FillWholeMaxSize, values)
                        val horizontal = 16f
                        // Content padding is 16 dp on the sides, 8 dp on top and 32 dp at the
                        // bottom.
                        val contentPadding = PaddingValuesImpl(horizontal, 8f, horizontal, 32f)
                        impl1.startReplaceGroup(1583708147)
                        // The list builder is recreated only when either state object changes, so
                        // LazyColumn keeps the same content lambda otherwise.
                        val changed = impl1.changed(stateDelegate)
                        val editingDelegate = this.editing
                        val changed1 = changed or impl1.changed(editingDelegate)
                        var remembered = impl1.rememberedValue()
                        if (changed1 || remembered === `Composer$Companion`.Empty) {
                            remembered = SubjectsScreenCallbacks(stateDelegate, editingDelegate, 0)
                            impl1.updateRememberedValue(remembered)
                        }
                        val content = remembered as Function1<Any?, Unit>
                        impl1.end(false)
                        DrawableUtils.LazyColumn(modifier, null, contentPadding, false, null, null, null, false, content, impl1, 0, 250)
                        impl1.end(false)
                    }
                }
            }
            1 -> {
                val composer = param1 as Composer
                val intValue = (param2 as Number).toInt()
                // The 0x11 mask with value 16 means no inputs changed and nothing is forced, so
                // the rows can be skipped.
                if ((intValue and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    (this.state.value as SubjectsViewModel.State).items.forEachIndexed { index, next ->
                        val item = next as SubjectsViewModel.Item
                        val impl1 = composer as ComposerImpl
                        impl1.startReplaceGroup(845556536)
                        // Dividers go only between rows, never before the first, and are indented
                        // 52 dp at half opacity.
                        if (index > 0) {
                            CardKt.HorizontalDivider_9IZ8Weo(OffsetKt.`padding_qDBjuR0$default`(`Modifier$Companion`.`$$INSTANCE`, 52f, 0.0f, 0.0f, 0.0f, 14), 0.0f, Color.`copy_wmQWz5c$default`(0.5f, (impl1.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).outlineVariant), impl1, 6, 2)
                        }
                        impl1.end(false)
                        impl1.startReplaceGroup(256791979)
                        val editingDelegate = this.editing
                        // The click handler captures this item, so it is rebuilt when the item or
                        // the editing state changes.
                        val changed = impl1.changed(editingDelegate) or impl1.changed(item)
                        var remembered = impl1.rememberedValue()
                        if (changed || remembered === `Composer$Companion`.Empty) {
                            remembered = UpdateUiLambda0(14, item, editingDelegate)
                            impl1.updateRememberedValue(remembered)
                        }
                        val onClick = remembered as Function0<Unit>
                        impl1.end(false)
                        CharsKt.SubjectRow(item, onClick, impl1, 0)
                    }
                }
            }
            2 -> {
                val composer = param1 as Composer
                val intValue = (param2 as Number).toInt()
                if ((intValue and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // The section's row content reuses this class with switchingField 1, sharing
                    // the same state and editing holders.
                    GroupedSection("Nazwy i kolory", "Zmiany widać w planie, na stronie głównej i w widżetach. Dotyczą wszystkich grup danego przedmiotu.", null, ThreadMap_jvmKt.rememberComposableLambda(2115862638, SubjectsScreenLambda2(this.state, this.editing, 1), composer), composer, 3126, 4)
                }
            }
            else -> {
                val composer = param1 as Composer
                val intValue = (param2 as Number).toInt()
                if ((intValue and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // In this branch state holds a Boolean and editing holds a List; the count is
                    // shown only while the list is hidden.
                    TextKt.Text__4IGK_g(if (this.state.value as Boolean) "Ukryj zastępstwa innych grup" else "Pokaż zastępstwa innych grup (" + (this.editing.value as List<*>).size + ")", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                }
            }
        }
    }
}
