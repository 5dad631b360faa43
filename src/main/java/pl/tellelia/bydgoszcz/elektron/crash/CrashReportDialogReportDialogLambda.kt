package pl.tellelia.bydgoszcz.elektron.crash

import android.content.Context
import androidx.collection.`IntListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SimpleLayoutKt
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.ElektronActivityOnCreateReport
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsScreenLambda1
import pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsExtrasLambda11

/**
 * Content of the crash report dialog: [classId] 0 draws the surface, 1 its scrollable body.
 */
class CrashReportDialogReportDialogLambda(
    @JvmField val title: String,
    @JvmField val intro: String,
    @JvmField val report: String,
    @JvmField val infoDelegate: MutableState<String?>,
    @JvmField val copy: () -> Unit,
    @JvmField val context: Context,
    @JvmField val onDismiss: () -> Unit,
    @JvmField val issueUrl: String,
    @JvmField val classId: Int,
) : (Composer?, Int) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer?, changed: Int) {
        when (classId) {
            0 -> {
                // Changed bits equal to 2 mean no parameter changed, so while the composer is
                // skipping the whole group is skipped.
                if ((changed and 3) == 2 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier.fillMaxWidth(0.94f)
                    val shape = RoundedCornerShape(28.dp)
                    val surfaceCol = (composer as ComposerImpl).consume(ColorSchemeKt.LocalColorScheme).surfaceContainerHigh
                    // The body lambda is the same class with classId 1, sharing every captured
                    // value.
                    SurfaceKt.Surface_T9BRK9s(
                        modifier, shape, surfaceCol, 0L, 0f, 0f, null,
                        ThreadMap_jvmKt.rememberComposableLambda(
                            -1453664131,
                            CrashReportDialogReportDialogLambda(
                                title, intro, report, infoDelegate, copy, context, onDismiss, issueUrl, 1
                            ),
                            composer
                        ),
                        composer, 12582918, 120
                    )
                }
            }
            else -> {
                if ((changed and 3) == 2 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val composerImpl = composer as ComposerImpl
                    val companion = Modifier.Companion
                    // Scroll comes before padding, so the 24 dp padding scrolls together with the
                    // content.
                    val modifier = companion.verticalScroll(ImageKt.rememberScrollState(composer)).padding(24.dp)
                    val horizontalAlignment = Alignment.Start
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, horizontalAlignment, composer, 0)
                    val compoundKeyHash = composerImpl.compoundKeyHash
                    val localMap = composerImpl.currentCompositionLocalScope()
                    val columnModifier = Actual_jvmKt.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    // Every startReusableNode here is paired with a later end(true); the Box
                    // closes right after its selection container, and the two final end calls
                    // close the button column and the outer column.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, localMap, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written again only on insert or when it differs from the
                    // remembered one.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != compoundKeyHash) {
                        `IntListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, composerImpl, compoundKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composer, columnModifier, setModifier)

                    val typographyLocal = TypographyKt.LocalTypography
                    val headlineSmall = composerImpl.consume(typographyLocal).headlineSmall
                    TextKt.Text__4IGK_g(
                        title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, headlineSmall, composer, 0, 0, 65534
                    )
                    val spacing = 12.dp
                    OffsetKt.Spacer(composer, companion.height(spacing))
                    val bodyMedium = composerImpl.consume(typographyLocal).bodyMedium
                    TextKt.Text__4IGK_g(
                        intro, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, bodyMedium, composer, 0, 0, 65534
                    )
                    OffsetKt.Spacer(composer, companion.height(spacing))

                    // Report box: limited height, clipped, on the lowest surface colour
                    val clippedModifier = companion.fillMaxWidth(1.0f).heightIn(max = 220.dp)
                        .clip(RoundedCornerShape(spacing))
                    val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                    val boxModifier = clippedModifier.background(
                        composerImpl.consume(colorSchemeLocal).surfaceContainerLowest,
                        RectangleShape
                    )
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val boxKeyHash = composerImpl.compoundKeyHash
                    val boxLocalMap = composerImpl.currentCompositionLocalScope()
                    val boxMaterialized = Actual_jvmKt.materializeModifier(composer, boxModifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, boxPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, boxLocalMap, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
                        `IntListKt$$ExternalSyntheticOutline0`.m(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, boxMaterialized, setModifier)
                    val reportText = report
                    SimpleLayoutKt.SelectionContainer(
                        null,
                        ThreadMap_jvmKt.rememberComposableLambda(
                            -567769218,
                            ElektronActivityOnCreateReport(reportText, 1),
                            composer
                        ),
                        composer, 48
                    )
                    composerImpl.end(true)
                    OffsetKt.Spacer(composer, companion.height(8.dp))

                    // Status message replaces the default privacy note once set
                    val state = infoDelegate
                    // A null status shows the default privacy note; any set message replaces it.
                    var info = state.value
                    if (info == null) {
                        info = "Raport zawiera wersj\u0119 aplikacji, model telefonu, opis b\u0142\u0119du i ostatnie logi aplikacji - bez danych osobowych. Nic nie zostanie wys\u0142ane bez Twojej zgody. Przy zg\u0142oszeniu e-mailem raport kopiuje si\u0119 do schowka - wklej go w tre\u015bci wiadomo\u015bci. Zg\u0142oszenie na GitHubie jest publiczne."
                    }
                    val bodySmall = composerImpl.consume(typographyLocal).bodySmall
                    val infoColor: Color
                    // Both branches open a replace group with a distinct key so the composer can
                    // tell the two colour paths apart; the group closes right after.
                    if (state.value != null) {
                        composerImpl.startReplaceGroup(-1911583108)
                        infoColor = composerImpl.consume(colorSchemeLocal).primary
                    } else {
                        composerImpl.startReplaceGroup(-1911581851)
                        infoColor = composerImpl.consume(colorSchemeLocal).onSurfaceVariant
                    }
                    // Closes the replace group opened in either branch.
                    composerImpl.end(false)
                    TextKt.Text__4IGK_g(
                        info, null, infoColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, bodySmall, composer, 0, 0, 65530
                    )
                    OffsetKt.Spacer(composer, companion.height(16.dp))

                    val buttonsModifier = companion.fillMaxWidth(1.0f)
                    val buttonsPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.spacedBy(6.dp),
                        horizontalAlignment, composer, 6
                    )
                    val buttonsKeyHash = composerImpl.compoundKeyHash
                    val buttonsLocalMap = composerImpl.currentCompositionLocalScope()
                    val buttonsMaterialized = Actual_jvmKt.materializeModifier(composer, buttonsModifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, buttonsPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, buttonsLocalMap, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != buttonsKeyHash) {
                        `IntListKt$$ExternalSyntheticOutline0`.m(buttonsKeyHash, composerImpl, buttonsKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, buttonsMaterialized, setModifier)

                    composerImpl.startReplaceGroup(-2129464393)
                    val copyChanged = composerImpl.changed(copy)
                    // The send action is rebuilt when copy, context, report or onDismiss changes;
                    // the state object itself is not part of the check.
                    val sendChanged = copyChanged or composerImpl.changedInstance(context) or composerImpl.changed(reportText)
                    val sendInvalid = sendChanged or composerImpl.changed(onDismiss)
                    var sendAction = composerImpl.rememberedValue()
                    val empty = Composer.Empty
                    // Composer.Empty means nothing is remembered yet, so the first composition
                    // always creates the action.
                    if (sendInvalid || sendAction === empty) {
                        sendAction = SettingsExtrasLambda11(copy, context, reportText, onDismiss, state)
                        composerImpl.updateRememberedValue(sendAction)
                    }
                    val onSend = sendAction as () -> Unit
                    composerImpl.end(false)
                    CardKt.Button(
                        onSend, companion.fillMaxWidth(1.0f), false, null, null, null, null,
                        null, null, CrashReportDialogSingletons.sendButtonContent, composer, 805306416, 508
                    )

                    composerImpl.startReplaceGroup(-2129449386)
                    val contextChanged = composerImpl.changedInstance(context)
                    // The issue action depends only on context, the URL and onDismiss.
                    val issueInvalid = contextChanged or composerImpl.changed(issueUrl) or composerImpl.changed(onDismiss)
                    var issueAction = composerImpl.rememberedValue()
                    if (issueInvalid || issueAction === empty) {
                        issueAction = GroupsScreenLambda1(context, issueUrl, onDismiss, state, 1)
                        composerImpl.updateRememberedValue(issueAction)
                    }
                    val onIssue = issueAction as () -> Unit
                    composerImpl.end(false)
                    CardKt.OutlinedButton(
                        onIssue, companion.fillMaxWidth(1.0f), false, null, null, null,
                        null, null, null, CrashReportDialogSingletons.issueButtonContent, composer,
                        805306416, 508
                    )
                    // Copy reuses the captured callback directly, so it is not remembered in a
                    // replace group.
                    CardKt.OutlinedButton(
                        copy, companion.fillMaxWidth(1.0f), false, null, null, null,
                        null, null, null, CrashReportDialogSingletons.copyButtonContent, composer,
                        805306416, 508
                    )
                    CardKt.TextButton(
                        onDismiss, companion.fillMaxWidth(1.0f), false, null, null, null,
                        null, null, null, CrashReportDialogSingletons.closeButtonContent, composer,
                        805306416, 508
                    )
                    // The first end(true) closes the button column and the second closes the outer
                    // column opened at startReusableNode above.
                    composerImpl.end(true)
                    composerImpl.end(true)
                }
            }
        }
    }
}
