/*
 * Renders the two parts of the subject editor dialog that share one set of captured values: the
 * save button and the form body. The constructor used fixes which part runs, and onSave holds
 * either the save callback or the error text to match. Both parts read the same nameState and
 * colorState, so the button's click handler is built from the same states that the form's text
 * field and colour row edit. The form's name field needs nameState to hold a String.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.subjects

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.crash.CrashReportDialogLambda1
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.ArticleViewsLambda0
import pl.tellelia.bydgoszcz.elektron.presentation.settings.DataSectionContent as SettingsPagesDataSection1
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

/** Content of the subject editor dialog: the save button (0) or the form body (1). */
@Suppress("UNCHECKED_CAST")
@OptIn(ExperimentalLayoutApi::class)
class EditSubjectDialog1 : Function2<Composer, Int, Unit> {
    /**
     * Set only by the constructors, 1 for the form body and 0 for the save button, and invoke
     * casts onSave according to it.
     */
    val switchingField: Int

    // The save callback for the button, or the error message for the form body.
    val onSave: Any?

    val saving: Boolean

    /**
     * Shared editable name: the form writes it through its value-change handler, and the button's
     * click handler is built from it.
     */
    val nameState: MutableState<Any?>

    /**
     * Shared colour state, passed to the colour row and to the button's click handler.
     */
    val colorState: MutableState<Any?>

    /**
     * Form-body variant: onSave carries the error message, which may be null.
     */
    constructor(error: String?, saving: Boolean, name: MutableState<Any?>, color: MutableState<Any?>) {
        this.switchingField = 1
        this.onSave = error
        this.saving = saving
        this.nameState = name
        this.colorState = color
    }

    /**
     * Button variant: the same states are captured, so the click handler works on the values the
     * form shows.
     */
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
                // When the low two bits of the changed flags equal 2 and the composer allows
                // skipping, the whole body is skipped.
                if ((param1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The button is disabled while a save is running, so a second save cannot be
                    // started from it.
                    val enabled = !this.saving
                    val impl1 = composer
                    impl1.startReplaceGroup(-702726152)
                    val function = this.onSave as Function2<String, Long?, Unit>
                    // The click handler is rebuilt only when the callback or either state object
                    // changes identity; otherwise the remembered instance is reused and the
                    // TextButton gets a stable argument.
                    val changed = impl1.changed(function)
                    val state = this.nameState
                    val changed1 = changed or impl1.changed(state)
                    val state1 = this.colorState
                    val changed2 = changed1 or impl1.changed(state1)
                    var remembered = impl1.rememberedValue()
                    if (changed2 || remembered === Composer.Empty) {
                        remembered = CrashReportDialogLambda1(function, state, state1, 15)
                        impl1.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<Unit>
                    impl1.endReplaceGroup()
                    invokeContent(impl1, 0) { TextButton(onClick, enabled = enabled, content = ComposableSingletonsSubjectsScreen.lambda_3) }
                }
            }
            else -> {
                val composer = param0
                if ((param1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val impl1 = composer
                    // Null means no error line is shown.
                    val error = this.onSave as String?
                    val enabled = !this.saving
                    val state = this.nameState
                    // The cast needs nameState to hold a String.
                    val value = state.value as String
                    impl1.startReplaceGroup(1347583254)
                    // The value-change handler is remembered against the name state object alone.
                    val changed = impl1.changed(state)
                    var remembered = impl1.rememberedValue()
                    if (changed || remembered === Composer.Empty) {
                        remembered = ArticleViewsLambda0(state, 10)
                        impl1.updateRememberedValue(remembered)
                    }
                    val onValueChange = remembered as Function1<String, Unit>
                    impl1.endReplaceGroup()
                    val spacing = 10f
                    invokeContent(impl1, 0) {
                    Column(Modifier, Arrangement.Top, Alignment.Start) {
                    // The group is opened and closed whether or not there is an error, so the slot
                    // layout around the text field is the same in both cases.
                    impl1.startReplaceGroup(1347576825)
                    if (error != null) {
                        Text(error, color = MaterialTheme.colorScheme.error)
                    }
                    impl1.endReplaceGroup()
                    // Like the button, the field is disabled while saving.
                    OutlinedTextField(value, onValueChange, Modifier.fillMaxWidth(), enabled, label = ComposableSingletonsSubjectsScreen.lambda_6, singleLine = true)
                    Spacer(Modifier.height(16.dp))
                    Text("Kolor", style = MaterialTheme.typography.labelLarge)
                    Spacer(Modifier.height(8.dp))
                    // The colour choices wrap onto new lines, spaced 10 dp both horizontally and
                    // vertically, and are produced from colorState.
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(spacing.dp), verticalArrangement = Arrangement.spacedBy(spacing.dp), content = { SettingsPagesDataSection1(this@EditSubjectDialog1.colorState, 11).invoke(this) })
                    }
                    }
                }
            }
        }
    }
}
