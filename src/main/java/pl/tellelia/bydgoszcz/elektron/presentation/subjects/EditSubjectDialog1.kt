package pl.tellelia.bydgoszcz.elektron.presentation.subjects

import androidx.collection.`IntListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.FlowLayoutKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import pl.tellelia.bydgoszcz.elektron.crash.CrashReportDialogLambda1
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.ArticleViewsLambda0
import pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsPagesDataSection1

/** Content of the subject editor dialog: the save button (0) or the form body (1). */
class EditSubjectDialog1 : Function2<Composer, Int, Unit> {
    val switchingField: Int

    // The save callback for the button, or the error message for the form body.
    val onSave: Any?

    val saving: Boolean

    val nameState: MutableState<Any?>

    val colorState: MutableState<Any?>

    constructor(error: String?, saving: Boolean, name: MutableState<Any?>, color: MutableState<Any?>) {
        this.switchingField = 1
        this.onSave = error
        this.saving = saving
        this.nameState = name
        this.colorState = color
    }

    constructor(saving: Boolean, onSave: Function2<String, Long?, Unit>, name: MutableState<Any?>, color: MutableState<Any?>) {
        this.switchingField = 0
        this.saving = saving
        this.onSave = onSave
        this.nameState = name
        this.colorState = color
    }

    override fun invoke(param0: Composer, param1: Int) {
        when (this.switchingField) {
            0 -> {
                val composer = param0
                // With no changed bits (value 2) and a skipping composer, the button keeps its
                // last output.
                if ((param1 and 3) == 2 && (composer as ComposerImpl).skipping) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // The button is disabled while a save is in progress, so double-clicks cannot
                    // start a second save.
                    val enabled = !this.saving
                    val impl1 = composer as ComposerImpl
                    impl1.startReplaceGroup(-702726152)
                    val function = this.onSave as Function2<String, Long?, Unit>
                    val changed = impl1.changed(function)
                    val state = this.nameState
                    val changed1 = changed or impl1.changed(state)
                    val state1 = this.colorState
                    val changed2 = changed1 or impl1.changed(state1)
                    var remembered = impl1.rememberedValue()
                    // The click handler is rebuilt only when the callback or either state object
                    // changes; otherwise the remembered instance is reused.
                    if (changed2 || remembered === `Composer$Companion`.Empty) {
                        remembered = CrashReportDialogLambda1(function, state, state1, 15)
                        impl1.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<Unit>
                    impl1.end(false)
                    CardKt.TextButton(onClick, null, enabled, null, null, null, null, null, null, ComposableSingletonsSubjectsScreen.lambda_3, impl1, 805306368, 506)
                }
            }
            else -> {
                val composer = param0
                // Same skip rule as the button: with no changes the whole form body is reused.
                if ((param1 and 3) == 2 && (composer as ComposerImpl).skipping) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    val companion = `Modifier$Companion`.`$$INSTANCE`
                    val policy = ColumnKt.columnMeasurePolicy(Arrangement.Top, `Alignment$Companion`.Start, composer, 0)
                    val impl1 = composer as ComposerImpl
                    val compoundKeyHash = impl1.compoundKeyHash
                    val map = impl1.currentCompositionLocalScope()
                    val modifier = Actual_jvmKt.materializeModifier(composer, companion)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    // Node setup follows the Compose layout protocol: create or reuse the node,
                    // then set its measure policy, composition locals, key hash and modifier.
                    impl1.startReusableNode()
                    if (impl1.inserting) {
                        impl1.createNode(constructor)
                    } else {
                        impl1.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, policy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, map, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The composite key hash is written only on insertion or when it differs from
                    // the remembered value, which avoids redundant node updates.
                    if (impl1.inserting || impl1.rememberedValue() != compoundKeyHash) {
                        `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl1, compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, modifier, `ComposeUiNode$Companion`.SetModifier)
                    // The error text gets its own replaceable group, so it can appear or vanish
                    // without disturbing the slots of the fields after it.
                    impl1.startReplaceGroup(1347576825)
                    val error = this.onSave as String?
                    if (error != null) {
                        val local = ColorSchemeKt.LocalColorScheme
                        TextKt.Text__4IGK_g(error, null, ((composer as ComposerImpl).consume(local) as ColorScheme).error, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
                    }
                    impl1.end(false)
                    val enabled = !this.saving
                    val state = this.nameState
                    // The name state always holds a String, because the initial state uses the
                    // custom name or falls back to the key.
                    val value = state.value as String
                    val modifier1 = SizeKt.fillMaxWidth(companion, 1.0f)
                    impl1.startReplaceGroup(1347583254)
                    // The value-change handler is tied to the name state object, so it is rebuilt
                    // only when that state instance changes.
                    val changed = impl1.changed(state)
                    var remembered = impl1.rememberedValue()
                    if (changed || remembered === `Composer$Companion`.Empty) {
                        remembered = ArticleViewsLambda0(state, 10)
                        impl1.updateRememberedValue(remembered)
                    }
                    val onValueChange = remembered as Function1<String, Unit>
                    impl1.end(false)
                    OutlinedTextFieldKt.OutlinedTextField(value, onValueChange, modifier1, enabled, false, null, ComposableSingletonsSubjectsScreen.lambda_6, null, null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, null, composer, 1573248, 12582912, 0, 8257456)
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 16f))
                    val local = TypographyKt.LocalTypography
                    TextKt.Text__4IGK_g("Kolor", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ((composer as ComposerImpl).consume(local) as Typography).labelLarge, composer, 6, 0, 65534)
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 8f))
                    val spacing = 10f
                    // The colour swatches wrap across rows with 10 dp horizontal and vertical
                    // gaps, and each swatch writes to the colour state.
                    FlowLayoutKt.FlowRow(null, Arrangement.spacedBy_0680j_4(spacing), Arrangement.spacedBy_0680j_4(spacing), 0, 0, null, ThreadMap_jvmKt.rememberComposableLambda(773338487, SettingsPagesDataSection1(this.colorState, 11), composer), composer, 1573296, 57)
                    // The argument true closes the node group opened by startReusableNode.
                    impl1.end(true)
                }
            }
        }
    }
}
