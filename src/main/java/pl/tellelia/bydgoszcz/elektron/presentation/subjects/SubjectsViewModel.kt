/*
 * Builds the list of subjects the selected class has in a date window around today, pairs each
 * subject's short name with its saved style or a default, and saves edited styles. The state flow
 * recomputes whenever the class, the date from currentDateFlow() or the stored styles change, and
 * flatMapLatest drops the old lessons query when class or date moves. save writes one style, then
 * refreshes the widget and runs the caller's callback, while saving and saveError report progress
 * and failure to the UI.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.subjects

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyles
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.presentation.common.currentDateFlow
import pl.tellelia.bydgoszcz.elektron.widget.WidgetUpdater

class SubjectsViewModel(
    val settings: SettingsRepository,
    timetableRepo: TimetableRepository,
    val widgetUpdater: WidgetUpdater
) : ViewModel() {
    /**
     * key is the lesson subject's short name and also the key into the stored styles map.
     */
    data class Item(val key: String, val style: SubjectStyle)
    data class State(val loading: Boolean, val items: List<Item>)

    val saveError = MutableStateFlow<String?>(null)
    val saving = MutableStateFlow(false)

    /**
     * Starts as loading with no items, and the first combined emission switches loading off;
     * upstream work stops five seconds after the last subscriber leaves.
     */
    val state: StateFlow<State> = combine(settings.selectedClassId, currentDateFlow()) { classId, today -> classId to today }
        .flatMapLatest { (classId, today) ->
            if (classId == null) {
                // No selected class yields an empty, non-loading list.
                flowOf(emptyList())
            } else {
                // Rolling window: seven days back to four weeks ahead.
                timetableRepo.observeLessons(classId, today.minusDays(7), today.plusDays(28))
            }
        }
        .combine(settings.subjectStyles) { lessons, styles ->
            val items = lessons.asSequence()
                .map { it.subject.shortName }
                .filter { it.isNotBlank() }
                .toSet()
                .sortedBy { it.lowercase(Locale.ROOT) }
                .map { key ->
                    val s = styles[key]
                    // A stored style with a blank name falls back to the key before cleaning; a
                    // missing style, or a stored null color, gets defaultColor(key).
                    Item(
                        key = key,
                        style = SubjectStyle(
                            name = if (s == null) key else SubjectStyles.cleanName(s.name.ifBlank { key }, key),
                            colorArgb = s?.colorArgb ?: SubjectStyles.defaultColor(key)))
                }
            State(loading = false, items = items)
        }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), State(loading = true, items = emptyList()))

    fun save(key: String, name: String, color: Long?, onSaved: () -> Unit) {
        // Ignores calls while a save is running, so one write is in flight at a time.
        if (saving.value) return
        saving.value = true
        saveError.value = null
        viewModelScope.launch {
            try {
                // Cancellation is rethrown; any other failure becomes a failed result.
                val saved = try {
                    val style = SubjectStyle(name = SubjectStyles.cleanName(name, key), colorArgb = color)
                    settings.setSubjectStyle(key, style)
                    Result.success(Unit)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Result.failure(e)
                }
                // onSaved runs only after a successful write.
                if (saved.isSuccess) {
                    widgetUpdater.requestUpdate()
                    onSaved()
                }
                if (saved.exceptionOrNull() != null) {
                    saveError.value = "Nie udało się zapisać. Twoje zmiany pozostały; spróbuj ponownie."
                }
            } finally {
                // Reset even on failure or cancellation, otherwise later saves stay blocked.
                saving.value = false
            }
        }
    }
}
