/*
 * Draws the subjects screen from two shared states, chosen by switchingField. The scaffold body
 * (0) shows a loading box, an empty-list message or a LazyColumn whose content is a remembered
 * SubjectsScreenCallbacks. That builder adds one item running variant 2, which wraps variant 1 in
 * a GroupedSection. Variant 1 draws a SubjectRow for each item, and clicking a row stores that
 * item in editing. The last variant uses the same two fields for a toggle label, reading state as
 * a Boolean and editing as a list.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.subjects

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.presentation.common.DelayedLoading
import pl.tellelia.bydgoszcz.elektron.presentation.common.GroupedSection
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

/**
 * Composable bodies of the subjects screen: the scaffold content (0), the subject rows (1),
 * the grouped section item (2) and the toggle button label (other values).
 */
@Suppress("UNCHECKED_CAST")
class SubjectsScreenLambda2 : Function3<Any?, Any?, Any?, Unit> {
    val switchingField: Int

    /**
     * For variants 0 to 2 this holds SubjectsViewModel.State and is read again on each
     * composition.
     */
    val state: MutableState<Any?>

    /**
     * Receives the tapped item; in the label variant it holds a list.
     */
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
                // If the caller left the padding bits unset, they are taken from the composer: 4
                // when values changed, 2 when not. For example, flags of 16 with unchanged padding
                // become 18, which passes the skip test below; with changed padding they become
                // 20, and 20 masked with 0x13 is 16, so the body runs.
                val changedFlags = if ((intValue and 6) == 0) intValue or (if (composer.changed(values)) 4 else 2) else intValue
                if ((changedFlags and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val stateDelegate = this.state
                    val loading = (stateDelegate.value as SubjectsViewModel.State).loading
                    val alignment = Alignment.Center
                    // Loading is checked first, so an empty list during loading shows the loading
                    // box, not the message.
                    if (loading) {
                        val impl1 = composer
                        impl1.startReplaceGroup(1583686234)
                        val modifier = Modifier.fillMaxSize().padding(values)
                        invokeContent(impl1, 0) {
                            Box(modifier, alignment) {
                        DelayedLoading(0L, ComposableSingletonsSubjectsScreen.lambda_2)
                            }
                        }
                        impl1.endReplaceGroup()
                    } else if ((stateDelegate.value as SubjectsViewModel.State).items.isEmpty()) {
                        val impl1 = composer
                        impl1.startReplaceGroup(1583692673)
                        val modifier = Modifier.fillMaxSize().padding(values).padding(24.dp)
                        invokeContent(impl1, 0) {
                            Box(modifier, alignment) {
                        Text("Brak przedmiotów - plan lekcji jeszcze się nie pobrał.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                        }
                        impl1.endReplaceGroup()
                    } else {
                        val impl1 = composer
                        impl1.startReplaceGroup(1583702381)
                        val modifier = Modifier.fillMaxSize().padding(values)
                        val horizontal = 16f
                        val contentPadding = PaddingValues(horizontal.dp, 8.dp, horizontal.dp, 32.dp)
                        // A nested group for the remembered list content; its endReplaceGroup must
                        // run before the outer group is closed.
                        impl1.startReplaceGroup(1583708147)
                        val changed = impl1.changed(stateDelegate)
                        val editingDelegate = this.editing
                        val changed1 = changed or impl1.changed(editingDelegate)
                        var remembered = impl1.rememberedValue()
                        // The list builder is rebuilt only when either state object changes
                        // identity, not when their values change, because the builder reads the
                        // values itself.
                        if (changed1 || remembered === Composer.Empty) {
                            remembered = SubjectsScreenCallbacks(stateDelegate, editingDelegate, 0)
                            impl1.updateRememberedValue(remembered)
                        }
                        val content = remembered as Function1<Any?, Unit>
                        impl1.endReplaceGroup()
                        invokeContent(impl1, 0) { LazyColumn(modifier, contentPadding = contentPadding, content = content as LazyListScope.() -> Unit) }
                        impl1.endReplaceGroup()
                    }
                }
            }
            1 -> {
                val composer = param1 as Composer
                val intValue = (param2 as Number).toInt()
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    (this.state.value as SubjectsViewModel.State).items.forEachIndexed { index, next ->
                        val item = next as SubjectsViewModel.Item
                        val impl1 = composer
                        // The group is opened even for the first row, so every row has the same
                        // group structure.
                        impl1.startReplaceGroup(845556536)
                        // A divider goes before every row but the first, so n items get n minus 1
                        // dividers, each inset 52 dp from the start.
                        if (index > 0) {
                            invokeContent(impl1, 0) { HorizontalDivider(Modifier.padding(start = 52.dp), color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)) }
                        }
                        impl1.endReplaceGroup()
                        impl1.startReplaceGroup(256791979)
                        val editingDelegate = this.editing
                        // The handler is also keyed on the item, so each row gets its own click
                        // handler that sets editing to that item.
                        val changed = impl1.changed(editingDelegate) or impl1.changed(item)
                        var remembered = impl1.rememberedValue()
                        if (changed || remembered === Composer.Empty) {
                            remembered = { editingDelegate.value = item }
                            impl1.updateRememberedValue(remembered)
                        }
                        val onClick = remembered as Function0<Unit>
                        impl1.endReplaceGroup()
                        invokeContent(impl1, 0) { SubjectRow(item, onClick) }
                    }
                }
            }
            2 -> {
                val composer = param1 as Composer
                val intValue = (param2 as Number).toInt()
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The rows are built by a new variant-1 instance over the same states, wrapped
                    // with rememberComposableLambda.
                    invokeContent(composer, 0) { GroupedSection("Nazwy i kolory", "Zmiany widać w planie, na stronie głównej i w widżetach. Dotyczą wszystkich grup danego przedmiotu.", null, rememberComposableLambda(2115862638, true, SubjectsScreenLambda2(this.state, this.editing, 1)).asContent<@Composable ColumnScope.() -> Unit>()) }
                }
            }
            else -> {
                val composer = param1 as Composer
                val intValue = (param2 as Number).toInt()
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The item count is shown only in the "show" label: with state false and a
                    // three-element list, " (3)" is appended, and with state true no count
                    // appears.
                    invokeContent(composer, 0) { Text(if (this.state.value as Boolean) "Ukryj zastępstwa innych grup" else "Pokaż zastępstwa innych grup (" + (this.editing.value as List<*>).size + ")") }
                }
            }
        }
    }
}
