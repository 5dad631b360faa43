package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.format.DateTimeFormatter
import pl.tellelia.bydgoszcz.elektron.crash.CrashReportDialogLambda1
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionDisplay
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.common.LocalPersonalization
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsScreenClickAction
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsScreenSlot
import pl.tellelia.bydgoszcz.elektron.work.DeveloperToolsThenBy

/** Longest note kept. */
private const val MAX_NOTE = 2000

/**
 * Day without and month with a leading zero: 3 September 2024 prints as "3.09.2024".
 */
private val NOTE_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("d.MM.yyyy")

/** Closes a note dialog by resetting its state: actions 8 and 9 clear it (null), the others set it false. */
class LessonNoteEditorLambda8(private val state: MutableState<*>, private val action: Int) : () -> Unit {
    // The cast lets one class reset both Boolean and nullable states. Actions 8 and 9 must only be
    // given a state that accepts null.
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = when (action) {
            8, 9 -> null
            else -> false
        }
    }
}

/** Button labels of the note editor's dialogs. */
object `ComposableSingletons$LessonNoteEditorKt` {
    val lambda_7: @Composable RowScope.() -> Unit = { Text("Zostań") }
    val lambda_10: @Composable RowScope.() -> Unit = { Text("Anuluj") }
    val lambda_15: @Composable RowScope.() -> Unit = { Text("Zamknij") }
}

/** Button labels of the notes library: a note card's open and delete, the delete dialog's cancel. */
object `ComposableSingletons$LessonNotesLibraryKt` {
    val lambda_3: @Composable RowScope.() -> Unit = { Text("Otwórz lekcję") }
    val lambda_4: @Composable RowScope.() -> Unit = { Text("Usuń") }
    val lambda_6: @Composable RowScope.() -> Unit = { Text("Anuluj") }
}

/** The heading of a lesson: "3.09.2024 · 4. lekcja · 08:00–08:45". */
private fun lessonHeading(lesson: Lesson): String =
    "${lesson.date.format(NOTE_DATE)} · ${lesson.number}. lekcja · ${lesson.timeFrom}–${lesson.timeTo}"

/**
 * The editor of the note of [LessonNotesViewModel.editorLesson]: save (a blank text deletes),
 * delete with a confirmation, and a confirmation before an edited draft is dropped.
 */
@Suppress("UNCHECKED_CAST")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LessonNoteEditor(viewModel: LessonNotesViewModel, noteIndex: NoteIndex) {
    // With no lesson the whole editor is skipped, the confirmation dialogs below included.
    val lesson = viewModel.editorLesson.collectAsStateWithLifecycle().value ?: return
    val available by viewModel.editorAvailable.collectAsStateWithLifecycle()
    // A null note means a new note, so there is no delete button or delete dialog.
    val note = noteIndex[LessonNote.key(lesson)]
    val text = viewModel.editorText
    // rememberSaveable keeps an open confirmation across recreation, as the draft is kept.
    val confirmDelete = rememberSaveable { mutableStateOf(false) }
    val confirmDiscard = rememberSaveable { mutableStateOf(false) }
    // Keyed on viewModel so the same close action is reused across recompositions.
    val close = remember(viewModel) { CloseEditorAction(viewModel) }
    // Any difference from the saved text (empty for a new note) asks first, even whitespace only.
    // Swipe-dismiss and Cancel share this.
    val dismiss = { if (text.value != (note?.text ?: "")) confirmDiscard.value = true else close() }
    ModalBottomSheet(onDismissRequest = dismiss) {
        Column(Modifier.padding(start = 20.dp, end = 20.dp, bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                "Notatka · " + (LocalPersonalization.current.subjectName(lesson.subject.shortName) ?: lesson.subject.shortName),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
            Text(lessonHeading(lesson), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // Input is silently cut at MAX_NOTE; each change also goes to saved state through
            // editorTextChanged.
            OutlinedTextField(
                value = text.value,
                onValueChange = { viewModel.editorTextChanged(it.take(MAX_NOTE)) },
                modifier = Modifier.fillMaxWidth().heightIn(min = 140.dp),
                placeholder = { Text("Co zabrać, co przygotować…") },
                supportingText = GroupsScreenSlot(text, 7) as @Composable () -> Unit,
            )
            // This message is cleared by closeEditor.
            viewModel.error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                if (note != null) {
                    TextButton(onClick = { confirmDelete.value = true }) { Text("Usuń", color = MaterialTheme.colorScheme.error) }
                    Spacer(Modifier.weight(1f))
                }
                TextButton(onClick = dismiss) { Text("Anuluj") }
                // Saving stays disabled while the lesson is gone from the plan.
                TextButton(
                    onClick = remember(viewModel, lesson, text) { GroupsScreenClickAction(viewModel, lesson, {}, text, 6) },
                    enabled = available,
                ) { Text("Zapisz") }
            }
        }
    }
    // The note check hides the dialog if the note disappears while it is open.
    if (confirmDelete.value && note != null) {
        AlertDialog(
            onDismissRequest = { confirmDelete.value = false },
            title = { Text("Usunąć notatkę?") },
            text = { Text("Notatki nie da się przywrócić.") },
            confirmButton = {
                TextButton(onClick = remember(viewModel, note) { GroupsScreenClickAction(viewModel, note, {}, confirmDelete, 7) }) { Text("Usuń") }
            },
            dismissButton = { TextButton(LessonNoteEditorLambda8(confirmDelete, 4), content = `ComposableSingletons$LessonNoteEditorKt`.lambda_10) },
        )
    }
    // Confirming goes through close(), which also drops the saved draft.
    if (confirmDiscard.value) {
        AlertDialog(
            onDismissRequest = { confirmDiscard.value = false },
            title = { Text("Odrzucić zmiany?") },
            text = { Text("Niezapisany tekst notatki zostanie utracony.") },
            confirmButton = {
                TextButton(onClick = { confirmDiscard.value = false; close() }) { Text("Odrzuć") }
            },
            dismissButton = { TextButton(LessonNoteEditorLambda8(confirmDiscard, 3), content = `ComposableSingletons$LessonNoteEditorKt`.lambda_7) },
        )
    }
}

/** Every note, upcoming lessons first (nearest first), then past ones (latest first). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LessonNotesLibrary(viewModel: LessonNotesViewModel, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsStateWithLifecycle()
    val deleting = remember { mutableStateOf<Any?>(null) }
    // Copied only when state.notes changes; used for the count in the title.
    val notes = remember(state.notes) { ArrayList(state.notes) }
    // today is read once per notes change, so a date change while the sheet is open does not
    // re-sort.
    val sorted = remember(state.notes) {
        val today = AppClock.today()
        state.notes.sortedWith(DeveloperToolsThenBy(LessonNotesLibraryThenBy(DeveloperToolsThenBy(today, 6), today), 7))
    }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        LessonNotesSheetContent(context, viewModel.error, deleting, notes, sorted, onDismiss)(this)
    }
    (deleting.value as? LessonNote)?.let { note ->
        AlertDialog(
            onDismissRequest = { deleting.value = null },
            title = { Text("Usunąć notatkę?") },
            text = { Text(note.text, maxLines = 4) },
            confirmButton = {
                TextButton(onClick = remember(viewModel, note) { { CrashReportDialogLambda1(viewModel, note, deleting, 17).invoke(); Unit } }) { Text("Usuń") }
            },
            dismissButton = { TextButton(LessonNoteEditorLambda8(deleting, 9), content = `ComposableSingletons$LessonNotesLibraryKt`.lambda_6) },
        )
    }
}

/** The library's list: title, error, the note cards (LessonNoteItemContent), or that there are none. */
internal class LessonNotesContentLambda(
    private val context: Context,
    private val errorState: MutableState<String?>,
    private val deletingState: MutableState<Any?>,
    private val notes: List<LessonNote>,
    private val sorted: List<LessonNote>,
    private val onDismiss: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item(key = "title") {
            Text("Notatki do lekcji (${notes.size})", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        }
        errorState.value?.let { error ->
            scope.item(key = "error") { Text(error, color = MaterialTheme.colorScheme.error) }
        }
        // With no notes the items call below adds nothing, so only this message shows.
        if (sorted.isEmpty()) {
            scope.item(key = "empty") {
                Text(
                    "Brak notatek. Notatkę dodasz w planie lekcji, przy lekcji.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        val content = LessonNoteItemContent(sorted, onDismiss, deletingState, context, 0)
        // Keys must be unique, since a lazy list rejects duplicate keys.
        scope.items(count = sorted.size, key = { sorted[it].key }) { index -> content(this, index) }
    }
}

/** A lesson's details: time, room, teacher, groups, its changes and its note. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LessonDetailsSheet(lesson: Lesson, note: LessonNote?, onNote: (Lesson) -> Unit, onDismiss: () -> Unit) {
    val personal = LocalPersonalization.current
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.padding(start = 20.dp, end = 20.dp, bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                lesson.groups.joinToString(" / ") { personal.subjectName(it.shortName) ?: it.shortName }.ifEmpty { lesson.note.orEmpty() },
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
            Text(lessonHeading(lesson), style = MaterialTheme.typography.bodyMedium)
            // Example line: "grupa 1 · s. 12 · teacher". A blank room is skipped, and the teacher
            // name is preferred over the code.
            lesson.groups.forEach { group ->
                val parts = listOfNotNull(
                    group.label?.let { "grupa $it" },
                    group.room?.takeIf { it.isNotBlank() }?.let { "s. $it" },
                    group.teacherName ?: group.teacherCode,
                )
                if (parts.isNotEmpty()) {
                    Text(parts.joinToString(" · "), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            lesson.note?.takeIf { it.isNotBlank() && lesson.groups.isNotEmpty() }?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
            lesson.substitutions.forEach { sub ->
                Text(SubstitutionDisplay.headline(sub), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
                listOfNotNull(SubstitutionDisplay.place(sub), SubstitutionDisplay.notes(sub)).forEach {
                    Text(it, style = MaterialTheme.typography.bodySmall)
                }
            }
            note?.let {
                Text("Notatka", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 8.dp))
                Text(it.text, style = MaterialTheme.typography.bodyMedium)
            }
            // An existing note can always be edited; a new one only while canEdit allows it now.
            if (note != null || LessonNote.canEdit(lesson, AppClock.now())) {
                TextButton(onClick = { onNote(lesson) }) { Text(if (note != null) "Edytuj notatkę" else "Dodaj notatkę") }
            }
        }
    }
}
