package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.data.repository.LessonNotesRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.presentation.common.FirstCollectWhileCollector
import pl.tellelia.bydgoszcz.elektron.widget.WidgetUpdater
import pl.tellelia.bydgoszcz.elektron.work.LiveLessonScheduler
import pl.tellelia.bydgoszcz.elektron.work.NoteReminderScheduler

/**
 * The user's lesson notes: the library, and the editor of one lesson's note. The editor's lesson
 * and draft live in [savedState] (editor_class, editor_date, editor_number, editor_text), so an
 * unsaved draft survives the process being recreated.
 */
class LessonNotesViewModel(
    val repo: LessonNotesRepository,
    val reminders: NoteReminderScheduler,
    val widgetUpdater: WidgetUpdater,
    val savedState: SavedStateHandle,
    val timetableRepo: TimetableRepository,
    val settings: SettingsRepository,
    val liveLessons: LiveLessonScheduler,
) : ViewModel() {

    /** [notes] once [ready]; [error] when they cannot be read. */
    data class State(val ready: Boolean = false, val error: Boolean = false, val notes: List<LessonNote> = emptyList())

    /**
     * catch ends the flow, so after a read error the state stays in error and no later notes
     * arrive.
     */
    val state: StateFlow<State> = repo.notes
        .map { State(ready = true, notes = it) }
        .catch { emit(State(ready = true, error = true)) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, State())

    /** The editor's message (a failed save, a lesson gone from the plan). */
    val error = mutableStateOf<String?>(null)

    /** A failed delete from the library in Settings, shown there as a toast. */
    val settingsError = MutableStateFlow<String?>(null)

    val editorLesson = MutableStateFlow<Lesson?>(null)
    /**
     * Only the draft text is restored here; its lesson is looked up in init.
     */
    val editorText = mutableStateOf(savedState.get<String>("editor_text") ?: "")

    /** Whether the editor's lesson is still in the plan, so the note can be saved. */
    val editorAvailable = MutableStateFlow(false)

    /** A draft restored for a lesson that could not be found again. */
    val orphanedDraft = MutableStateFlow(false)
    /**
     * At most one observer runs; closeEditor cancels it.
     */
    var editorJob: Job? = null

    init {
        // Reopens the editor on the lesson of a restored draft.
        val classId = savedState.get<String>("editor_class")
        val day = savedState.get<Long>("editor_date")
        val number = savedState.get<Int>("editor_number")
        // All three keys are needed. With a partial set no lesson reopens, though editorText still
        // holds the restored draft.
        if (classId != null && day != null && number != null) {
            viewModelScope.launch {
                val date = LocalDate.ofEpochDay(day)
                // first() takes one value; a lesson gone from the plan marks the draft orphaned.
                val lesson = lessonFlow(classId, date, number).first()
                if (lesson == null) {
                    orphanedDraft.value = true
                } else {
                    editorLesson.value = lesson
                    // The observer starts only once the lesson is found.
                    editorJob = viewModelScope.launch(block = ObserveEditorTask(this@LessonNotesViewModel, lesson))
                }
            }
        }
    }

    /** Lesson [number] of [date] in class [classId], after the class's group choices; null when it is gone. */
    fun lessonFlow(classId: String, date: LocalDate, number: Int) =
        timetableRepo.observeLessons(classId, date, date)
            .combine(settings.groupSelections(classId)) { lessons, selections -> LessonGroups.filter(lessons, selections) }
            .map { lessons -> lessons.firstOrNull { it.number == number } }
            .distinctUntilChanged()

    fun editorTextChanged(text: String) {
        editorText.value = text
        // Written on every change so an unsaved draft survives the process being recreated.
        savedState["editor_text"] = text
    }

    fun closeEditor() {
        editorJob?.cancel()
        editorJob = null
        editorLesson.value = null
        editorAvailable.value = false
        orphanedDraft.value = false
        error.value = null
        // Removing the keys stops a later recreation from reopening the editor.
        listOf("editor_class", "editor_date", "editor_number", "editor_text").forEach { savedState.remove<Any>(it) }
    }

    /** Stores [text] as the note of [lesson] (a blank text removes it), then [onSaved]. */
    fun save(lesson: Lesson?, text: String, onSaved: () -> Unit) {
        // A null lesson saves nothing and onSaved is not called.
        if (lesson == null) return
        viewModelScope.launch {
            try {
                // Blank text deletes the note; other text is trimmed before storing.
                if (text.isBlank()) repo.delete(LessonNote.key(lesson)) else repo.save(lesson, text.trim())
                // If rescheduling throws, the note is already stored but the editor stays open
                // with the error.
                changed()
                closeEditor()
                onSaved()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                error.value = "Nie udało się zapisać notatki."
            }
        }
    }

    /**
     * onDone runs after both success and failure.
     */
    fun delete(note: LessonNote, onDone: () -> Unit) {
        viewModelScope.launch {
            try {
                repo.delete(note.key)
                changed()
                if (editorLesson.value?.let { LessonNote.key(it) } == note.key) closeEditor()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Set in both places so the editor and Settings each show the failure.
                error.value = "Nie udało się usunąć notatki."
                settingsError.value = "Nie udało się usunąć notatki."
            }
            onDone()
        }
    }

    /** Notes show in reminders, widgets and the live-lesson notification. */
    private suspend fun changed() {
        // Called after every save or delete, so reminders, widgets and the live-lesson
        // notification show the changed note.
        reminders.reschedule()
        widgetUpdater.requestUpdate()
        liveLessons.requestReschedule()
    }
}

/** Follows the editor's lesson in the plan ([FirstCollectWhileCollector]): a lesson gone from it makes the draft unsaveable. */
internal class ObserveEditorTask(
    private val model: LessonNotesViewModel,
    private val lesson: Lesson,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.lessonFlow(lesson.classId, lesson.date, lesson.number).collect(FirstCollectWhileCollector(model, 0))
    }
}
