package pl.tellelia.bydgoszcz.elektron.presentation.subjects

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.FormatColorReset
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import pl.tellelia.bydgoszcz.elektron.crash.CrashReportDialogLambda1

/** "Przedmioty": the subjects of the class's plan, each renamed and coloured in a dialog. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubjectsScreen(onBack: () -> Unit, model: SubjectsViewModel = hiltViewModel()) {
    // The list's bodies read the state through one holder, filled from the view model.
    val state = remember { mutableStateOf<Any?>(model.state.value) }
    LaunchedEffect(model) { model.state.collect { state.value = it } }
    val editing = remember { mutableStateOf<Any?>(null) }
    BackHandler(onBack = onBack)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Przedmioty", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsSubjectsScreen.lambda_1) },
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
        content = rememberComposableLambda(1583686234, true, remember(state, editing) { SubjectsScreenLambda2(state, editing, 0) }).asContent(),
    )
    val item = editing.value as SubjectsViewModel.Item?
    if (item != null) {
        val saving = model.saving.collectAsState()
        val savingState = remember { mutableStateOf<Any?>(saving.value) }
        LaunchedEffect(model) { model.saving.collect { savingState.value = it } }
        val error = model.saveError.collectAsState().value
        val onSave = remember(model, item, editing) { SubjectsScreenLambda4(model, item, editing) }
        val onDismiss = remember(model, editing, savingState) { CrashReportDialogLambda1(model, savingState, editing, 14) }
        val onReset = remember(model, item, editing) { CrashReportDialogLambda1(model, item, editing, 13) }
        rememberComposableLambda(-702726152, true, remember(item, error, saving.value, onSave) {
            SubjectsScreenLambda10(item, error, saving.value, onSave, { onDismiss() }, { onReset() }, 0)
        }).asContent<@Composable () -> Unit>()()
    }
}

/** One subject: its colour, its name and, when renamed, the plan's name. */
@Composable
fun SubjectRow(item: SubjectsViewModel.Item, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val color = item.style.colorArgb
        Box(
            Modifier
                .size(20.dp)
                .background(if (color == null) Color.Transparent else Color(color), CircleShape)
                .border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape),
        )
        Column(Modifier.weight(1f)) {
            Text(item.style.name, style = MaterialTheme.typography.bodyLarge)
            if (item.style.name != item.key) {
                Text(item.key, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/**
 * The editor of [item]: its name (at most 40 characters) and colour; [error] of the last save.
 * The reset restores the plan's name and the default colour.
 */
@Composable
fun EditSubjectDialog(
    item: SubjectsViewModel.Item,
    error: String?,
    saving: Boolean,
    onSave: (String, Long?) -> Unit,
    onDismiss: () -> Unit,
    onReset: () -> Unit,
) {
    val name = remember(item) { SubjectsScreenLambda8(item, 0)() as MutableState<Any?> }
    val color = remember(item) { SubjectsScreenLambda8(item, 1)() as MutableState<Any?> }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(item.key) },
        text = rememberComposableLambda(1347576825, true, remember(error, saving, name, color) { EditSubjectDialog1(error, saving, name, color) }).asContent(),
        confirmButton = rememberComposableLambda(1347583254, true, remember(saving, onSave, name, color) { EditSubjectDialog1(saving, onSave, name, color) }).asContent(),
        dismissButton = {
            Row {
                TextButton(onClick = onReset, enabled = !saving) { Text("Przywróć") }
                TextButton(onClick = onDismiss) { Text("Anuluj") }
            }
        },
    )
}

/** A colour swatch; [color] null is "no colour". */
@Composable
fun ColorChoice(color: Long?, selected: Boolean, label: String, onSelect: () -> Unit) {
    Box(
        Modifier
            .size(40.dp)
            .background(if (color == null) MaterialTheme.colorScheme.surfaceVariant else Color(color), CircleShape)
            .border(if (selected) 3.dp else 1.dp, if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant, CircleShape)
            .clickable(role = Role.RadioButton, onClick = onSelect)
            .semantics {
                contentDescription = label
                this.selected = selected
            },
        contentAlignment = Alignment.Center,
    ) {
        if (color == null) {
            Icon(Icons.Filled.FormatColorReset, null, Modifier.size(20.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        } else if (selected) {
            Icon(Icons.Filled.Check, null, Modifier.size(20.dp), tint = Color.White)
        }
    }
}

/** Shared composable lambdas of the subjects screen. */
object ComposableSingletonsSubjectsScreen {
    val lambda_1: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Wstecz") }
    val lambda_2: @Composable () -> Unit = { CircularProgressIndicator() }
    val lambda_3: @Composable RowScope.() -> Unit = { Text("Zapisz") }
    val lambda_6: @Composable () -> Unit = { Text("Nazwa") }
}

/**
 * A composable lambda as the slot's function type. A cast with `as` checks the arity the lambda
 * names first (2), so lambdas with a receiver are handed on unchecked.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Any.asContent(): T = this as T
