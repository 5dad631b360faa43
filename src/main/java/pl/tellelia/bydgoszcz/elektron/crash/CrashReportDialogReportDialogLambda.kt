/*
 * Draws the crash report dialog in two nested levels picked by classId: level 0 lays out the
 * rounded surface, and its content is a second instance of this class with classId 1, built from
 * the same fields. Level 1 lays out a scrolling column with title, intro, a height-limited
 * selectable report, a status or privacy note, and four full-width buttons. infoDelegate is the
 * state shared with the send and issue actions; while it is null, the default note shows. The send
 * and issue actions are kept in the composer's remembered slots and rebuilt only when their inputs
 * change.
 */
package pl.tellelia.bydgoszcz.elektron.crash

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.ElektronActivityMessageBlocks
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsScreenClickAction
import pl.tellelia.bydgoszcz.elektron.presentation.settings.ReportProblemAction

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
                // When the low two bits of changed equal 2 and the composer is skipping, the whole
                // group is skipped and nothing is redrawn.
                if ((changed and 3) == 2 && composer!!.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The surface takes 94% of the available width, with 28 dp corners.
                    val modifier = Modifier.fillMaxWidth(0.94f)
                    val shape = RoundedCornerShape(28.dp)
                    invokeContent(composer, 0) {
                        // The body lambda is remembered under a fixed key, so the same composable
                        // group is reused across recompositions of the surface.
                        Surface(
                            modifier, shape, MaterialTheme.colorScheme.surfaceContainerHigh,
                            content = rememberComposableLambda(
                                -1453664131,
                                true,
                                CrashReportDialogReportDialogLambda(
                                    title, intro, report, infoDelegate, copy, context, onDismiss, issueUrl, 1
                                ),
                            ) as @Composable () -> Unit
                        )
                    }
                }
            }
            else -> {
                // The same skip rule applies to the body.
                if ((changed and 3) == 2 && composer!!.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    invokeContent(composer, 0) {
                        val composerImpl = currentComposer
                        val companion = Modifier.Companion
                        // The scroll is applied before the padding, so the 24 dp inset scrolls
                        // along with the content.
                        val modifier = companion.verticalScroll(rememberScrollState()).padding(24.dp)
                        val horizontalAlignment = Alignment.Start
                        Column(modifier, Arrangement.Top, horizontalAlignment) {
                            Text(title, style = MaterialTheme.typography.headlineSmall)
                            val spacing = 12.dp
                            Spacer(companion.height(spacing))
                            Text(intro, style = MaterialTheme.typography.bodyMedium)
                            Spacer(companion.height(spacing))

                            // Report box: limited height, clipped, on the lowest surface colour
                            val clippedModifier = companion.fillMaxWidth(1.0f).heightIn(max = 220.dp)
                                .clip(RoundedCornerShape(spacing))
                            // The background follows the clip, so it is painted inside the 12 dp
                            // rounded corners; heightIn caps the box at 220 dp, and longer reports
                            // are cut off there.
                            val boxModifier = clippedModifier.background(
                                MaterialTheme.colorScheme.surfaceContainerLowest,
                                RectangleShape
                            )
                            val reportText = report
                            Box(boxModifier, Alignment.TopStart) {
                                // The report block is keyed on the report text and rebuilt only
                                // when that text changes; SelectionContainer lets the user select
                                // and copy from it.
                                val reportBlock = remember(reportText) { ElektronActivityMessageBlocks(reportText, 1) }
                                SelectionContainer { reportBlock() }
                            }
                            Spacer(companion.height(8.dp))

                            // Status message replaces the default privacy note once set
                            val state = infoDelegate
                            // A non-null status both replaces the default note and switches the
                            // colour from onSurfaceVariant to primary.
                            var info = state.value
                            if (info == null) {
                                info = "Raport zawiera wersj\u0119 aplikacji, model telefonu, opis b\u0142\u0119du i ostatnie logi aplikacji - bez danych osobowych. Nic nie zostanie wys\u0142ane bez Twojej zgody. Przy zg\u0142oszeniu e-mailem raport kopiuje si\u0119 do schowka - wklej go w tre\u015bci wiadomo\u015bci. Zg\u0142oszenie na GitHubie jest publiczne."
                            }
                            val infoColor: Color
                            if (state.value != null) {
                                // Each branch opens a replace group with its own key, so switching
                                // between status and default note swaps groups instead of reusing
                                // the other branch's slots.
                                composerImpl.startReplaceGroup(-1911583108)
                                infoColor = MaterialTheme.colorScheme.primary
                            } else {
                                composerImpl.startReplaceGroup(-1911581851)
                                infoColor = MaterialTheme.colorScheme.onSurfaceVariant
                            }
                            composerImpl.endReplaceGroup()
                            Text(info, color = infoColor, style = MaterialTheme.typography.bodySmall)
                            Spacer(companion.height(16.dp))

                            val buttonsModifier = companion.fillMaxWidth(1.0f)
                            Column(buttonsModifier, Arrangement.spacedBy(6.dp), horizontalAlignment) {
                                composerImpl.startReplaceGroup(-2129464393)
                                // The send action depends on copy, context, report text and
                                // onDismiss; changedInstance is used for context, which compares
                                // the instance.
                                val copyChanged = composerImpl.changed(copy)
                                val sendChanged = copyChanged or composerImpl.changedInstance(context) or composerImpl.changed(reportText)
                                val sendInvalid = sendChanged or composerImpl.changed(onDismiss)
                                var sendAction = composerImpl.rememberedValue()
                                val empty = Composer.Empty
                                // Composer.Empty means the first composition, when nothing is
                                // remembered yet, so the action is built then or whenever an input
                                // changed.
                                if (sendInvalid || sendAction === empty) {
                                    sendAction = ReportProblemAction(copy, context, reportText, onDismiss, state)
                                    composerImpl.updateRememberedValue(sendAction)
                                }
                                val onSend = sendAction as () -> Unit
                                composerImpl.endReplaceGroup()
                                Button(
                                    onSend, companion.fillMaxWidth(1.0f), content = emailButtonContent
                                )

                                // The issue action has its own group and its own inputs: context,
                                // issueUrl and onDismiss.
                                composerImpl.startReplaceGroup(-2129449386)
                                val contextChanged = composerImpl.changedInstance(context)
                                val issueInvalid = contextChanged or composerImpl.changed(issueUrl) or composerImpl.changed(onDismiss)
                                var issueAction = composerImpl.rememberedValue()
                                // It is rebuilt under the same rule as the send action.
                                if (issueInvalid || issueAction === empty) {
                                    issueAction = GroupsScreenClickAction(context, issueUrl, onDismiss, state, 1)
                                    composerImpl.updateRememberedValue(issueAction)
                                }
                                val onIssue = issueAction as () -> Unit
                                composerImpl.endReplaceGroup()
                                OutlinedButton(
                                    onIssue, companion.fillMaxWidth(1.0f), content = githubButtonContent
                                )
                                // The copy button calls copy directly, so it needs no remembered
                                // wrapper.
                                OutlinedButton(
                                    copy, companion.fillMaxWidth(1.0f), content = copyLogsButtonContent
                                )
                                // Closing calls onDismiss directly, without touching infoDelegate.
                                TextButton(
                                    onDismiss, companion.fillMaxWidth(1.0f), content = closeButtonContent
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
