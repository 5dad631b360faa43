package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonTarget
import pl.tellelia.bydgoszcz.elektron.domain.model.SyncErrors
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncRequest
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/** The days of one school week, Monday to Friday, with their lessons. */
typealias TimetableUiState = List<TimetableViewModel.DayColumn>

/** The user's notes by [LessonNote.key]. */
typealias NoteIndex = Map<String, LessonNote>

/** What the note editor opens on. */
typealias NotePayload = Lesson

/**
 * The timetable tab: the selected class's lessons week by week (after the group choices), the
 * day/week mode, the jumps the other screens ask for and the sync of weeks beyond the usual window.
 */
class TimetableViewModel(
    val settings: SettingsRepository,
    val timetableRepo: TimetableRepository,
    val coordinator: SyncCoordinator,
) : ViewModel() {

    enum class ViewMode { DAY, WEEK }

    data class State(val selectedClassId: String? = null, val isRefreshing: Boolean = false)

    /** One day of a week page. */
    data class DayColumn(val date: LocalDate, val lessons: List<Lesson>)

    /** A day to open the timetable on; [id] grows with every jump, so the same day can be asked twice. */
    data class OpeningJump(val day: LocalDate, val id: Long)

    val state: StateFlow<State> = combine(settings.selectedClassId, coordinator.running) { classId, running ->
        State(classId, running > 0)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, State())

    /** Set once from the saved week-view setting (see initialMode), then by the user. */
    val mode = mutableStateOf(ViewMode.DAY)
    var modeInitialized = false

    /** The Monday of the week being read from the site now, for its placeholder. */
    private val _syncingWeek = MutableStateFlow<LocalDate?>(null)
    val syncingWeek: StateFlow<LocalDate?> = _syncingWeek.asStateFlow()

    /** A message for the snackbar; the screen clears it once shown. */
    val _refreshMessage = mutableStateOf<String?>(null)

    /** A lesson whose details the screen should open (a deep link or a substitution). */
    val _lessonDetails = mutableStateOf<Lesson?>(null)

    val _openingJump = mutableStateOf<OpeningJump?>(null)
    var jumpSeq = 0L
    var handledJumpId = 0L

    /** The day the user is looking at; a week far ahead is read from the site when it comes into view. */
    val anchor = MutableStateFlow<LocalDate?>(null)

    /** Until this System.nanoTime() the view stays on the day a jump chose, whatever the clock says. */
    var pinnedUntilNanos = 0L
    var openLessonJob: Job? = null

    val searchExpanded = MutableStateFlow(false)

    /** Weeks already asked of the site in this session. */
    private val syncedWeeks = HashSet<LocalDate>()

    internal val weekCache = SharedWeekCache(viewModelScope) { monday -> week(monday) }

    init {
        viewModelScope.launch {
            anchor.filterNotNull().map { it.with(DayOfWeek.MONDAY) }.distinctUntilChanged().collectLatest { monday ->
                val weeksAhead = ChronoUnit.WEEKS.between(AppClock.today().with(DayOfWeek.MONDAY), monday)
                // The usual sync covers four weeks from the current one.
                if (weeksAhead >= 4 && syncedWeeks.add(monday) && settings.selectedClassId.first() != null) {
                    _syncingWeek.value = monday
                    try {
                        coordinator.sync(SyncRequest(setOf("timetable"), monday)).failures["timetable"]?.let {
                            syncedWeeks.remove(monday)
                            _refreshMessage.value = SyncErrors.userMessage(it)
                        }
                    } finally {
                        _syncingWeek.value = null
                    }
                }
            }
        }
    }

    /** The lessons of the week of [monday] for the selected class, after its group choices. */
    private fun week(monday: LocalDate): Flow<TimetableUiState> =
        settings.selectedClassId.flatMapLatest { classId ->
            if (classId == null) {
                flowOf(emptyList())
            } else {
                combine(
                    timetableRepo.observeLessons(classId, monday, monday.plusDays(4)),
                    settings.groupSelections(classId),
                ) { lessons, selections ->
                    val mine = LessonGroups.filter(lessons, selections)
                    (0L until 5L).map { i ->
                        val day = monday.plusDays(i)
                        DayColumn(day, mine.filter { it.date == day })
                    }
                }
            }
        }

    fun setMode(value: ViewMode) {
        mode.value = value
        viewModelScope.launch {
            val look = settings.timetableLook.first()
            settings.setTimetableLook(look.copy(weekView = value == ViewMode.WEEK))
        }
    }

    /** Opens the timetable on [day] (the dashboard's next lesson). */
    fun selectDay(day: LocalDate?) {
        if (day == null) return
        pinnedUntilNanos = System.nanoTime() + 3_000_000_000L
        openLessonJob?.cancel()
        anchor.value = day
        _openingJump.value = OpeningJump(day, ++jumpSeq)
    }

    /** Opens the day of [target] and, once its lesson is stored, that lesson's details. */
    fun openLesson(target: LessonTarget) {
        selectDay(target.date)
        openLessonJob = viewModelScope.launch {
            val classId = settings.selectedClassId.filterNotNull().first()
            val lesson = timetableRepo.observeLessons(classId, target.date, target.date)
                .combine(settings.groupSelections(classId)) { lessons, selections -> LessonGroups.filter(lessons, selections) }
                .map { lessons -> lessons.firstOrNull { it.number == target.lessonNumber } }
                .filterNotNull()
                .first()
            _lessonDetails.value = lesson
        }
    }

    fun clearSearchExpanded() {
        searchExpanded.value = false
    }
}
