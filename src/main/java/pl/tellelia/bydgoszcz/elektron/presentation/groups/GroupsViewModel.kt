package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups
import pl.tellelia.bydgoszcz.elektron.domain.repository.NotificationsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncRequest
import pl.tellelia.bydgoszcz.elektron.presentation.common.ScreenMapLatestLambda
import pl.tellelia.bydgoszcz.elektron.presentation.common.currentDateFlow
import pl.tellelia.bydgoszcz.elektron.widget.WidgetUpdater

/**
 * The groups the student attends, per subject the selected class's plan divides: edited as a
 * draft (kept in [savedState] over process death) and saved per class by [finish].
 */
@Suppress("UNCHECKED_CAST")
class GroupsViewModel(
    val settings: SettingsRepository,
    val timetableRepo: TimetableRepository,
    val notifications: NotificationsRepository,
    val coordinator: SyncCoordinator,
    val widgetUpdater: WidgetUpdater,
    val savedState: SavedStateHandle,
) : ViewModel() {

    enum class Status { LOADING, READY, FAILED }

    /** The class, its lessons of the coming weeks and its stored choices. */
    data class Inputs(val classId: String?, val lessons: List<*>, val selections: Map<*, *>)

    data class State(
        val hasChanges: Boolean = false,
        val subjects: List<LessonGroups.DividedSubject> = emptyList(),
        val divisions: List<LessonGroups.Division> = emptyList(),
        val selections: Map<String, String> = emptyMap(),
        val status: Status = Status.LOADING,
    )

    /** The draft: subject → choice; a subject not in it keeps its stored choice. */
    private val draft = MutableStateFlow(savedState.get<HashMap<String, String>>(DRAFT) ?: HashMap())

    /** Several groups may be chosen for one subject. */
    val multiSelect = MutableStateFlow(savedState.get<Boolean>(MULTI) ?: false)

    /**
     * The class and today's date together. A change of either restarts the load, because
     * transformLatest cancels the running block, so lessons of an old class or day are never
     * emitted after it.
     */
    private val inputs = combine(settings.selectedClassId, currentDateFlow()) { id, today -> id to today }
        .transformLatest(ScreenMapLatestLambda(5, this) as suspend FlowCollector<Any?>.(Pair<String?, LocalDate>) -> Unit)

    val state: StateFlow<State> = combine(
        inputs, draft, coordinator.running, notifications.lastSyncError,
    ) { raw, edits, running, error ->
        val input = raw as Inputs
        val stored = input.selections as Map<String, String>
        val subjects = LessonGroups.divided(input.lessons as List<Lesson>)
        // Draft entries override stored ones, and an empty choice means every group, so it is
        // dropped. E.g. stored {math: "1"} plus draft {math: ""} gives {}.
        val merged = (stored + edits).filterValues { it.isNotEmpty() }
        // A draft entry is a change only if it differs from the stored choice, with no stored
        // choice counting as "". Picking the saved group again is no change.
        State(
            hasChanges = edits.any { (subject, choice) -> stored[subject].orEmpty() != choice },
            subjects = subjects,
            divisions = LessonGroups.divisions(subjects),
            selections = merged,
            status = when {
                // Order matters. No class is a failure, and lessons already loaded are shown even
                // while a sync runs or after the last one failed.
                input.classId == null -> Status.FAILED
                input.lessons.isNotEmpty() -> Status.READY
                // With no lessons, a running sync means loading. A past sync error is reported
                // only when nothing is running.
                running > 0 -> Status.LOADING
                error != null -> Status.FAILED
                else -> Status.READY
            },
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, State())

    /** Chooses [choice] for [subject]; "" forgets the choice (every group shown). */
    fun select(subject: String, choice: String) {
        // A copy rather than a change in place: the StateFlow emits only a value unequal to its
        // current one, and a mutated map is always equal to itself.
        draft.value = HashMap(draft.value).apply { put(subject, choice) }
        // Written at once, so the draft survives process death.
        savedState[DRAFT] = draft.value
    }

    /** Chooses [option] for every subject of [division]. */
    fun selectDivision(division: LessonGroups.Division, option: String) {
        // The division's subjects in the plan's order. If none of them is in the plan, every
        // subject of the division gets the option.
        val subjects = state.value.subjects.map { it.base }.filter { it in division.subjects }.ifEmpty { division.subjects }
        draft.value = HashMap(draft.value).apply { subjects.forEach { put(it, option) } }
        savedState[DRAFT] = draft.value
    }

    /** A tap on [label] of [subject]: the only choice, or with [multiSelect] added or removed; "" for all. */
    fun toggle(subject: LessonGroups.DividedSubject, label: String) {
        val current = state.value.selections[subject.base]
        val next = if (label.isEmpty()) {
            ""
        } else if (multiSelect.value) {
            // A null result from toggleLabel is stored as LessonGroups.NONE, not as "".
            LessonGroups.toggleLabel(current, label, subject.labels) ?: LessonGroups.NONE
        } else {
            // In single choice, tapping the chosen label again clears it back to every group.
            if (current == label) "" else label
        }
        select(subject.base, next)
    }

    fun toggleMultiSelect() {
        multiSelect.value = !multiSelect.value
        // Saved like the draft, so the mode survives process death.
        savedState[MULTI] = multiSelect.value
    }

    /** Reads the class's timetable again after a failed load. */
    fun retry() {
        // Only the timetable is synced. The status then follows coordinator.running and
        // lastSyncError.
        viewModelScope.launch { coordinator.sync(SyncRequest(setOf("timetable"))) }
    }

    /** Saves the draft for the class, marks its groups configured and calls [onDone]. */
    fun finish(onDone: () -> Unit) {
        viewModelScope.launch {
            // The class is read when saving, not when the draft was started.
            val classId = settings.selectedClassId.first()
            // With no class selected nothing is written, but the draft is still dropped and onDone
            // is still called.
            if (classId != null) {
                for ((subject, choice) in draft.value) {
                    // An empty choice is passed as null.
                    settings.setGroupSelection(classId, subject, choice.ifEmpty { null })
                }
                settings.setGroupsConfiguredFor(classId)
                widgetUpdater.requestUpdate()
            }
            // Dropped only after the writes have finished.
            clearDraft()
            onDone()
        }
    }

    /** Drops the draft and calls [onDone]. */
    fun cancel(onDone: () -> Unit) {
        clearDraft()
        onDone()
    }

    private fun clearDraft() {
        draft.value = HashMap()
        // Also removed from the saved state, or a recreated model would bring the old draft back.
        savedState.remove<HashMap<String, String>>(DRAFT)
    }

    private companion object {
        const val DRAFT = "groups_draft"
        const val MULTI = "groups_multi"
    }
}
