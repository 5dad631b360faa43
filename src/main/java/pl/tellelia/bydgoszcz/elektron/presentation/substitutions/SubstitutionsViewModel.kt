package pl.tellelia.bydgoszcz.elektron.presentation.substitutions

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice
import pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionRelevance
import pl.tellelia.bydgoszcz.elektron.domain.model.SyncErrors
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SubstitutionsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncRequest
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.common.ScreenMapLatestLambda
import pl.tellelia.bydgoszcz.elektron.presentation.common.ScreenMappingFlowCollector
import pl.tellelia.bydgoszcz.elektron.presentation.common.currentDateFlow

/**
 * The substitutions tab: the stored substitutions of the selected class from today on, by day with
 * the school's notices, those of the groups the student is not in kept apart.
 */
@Suppress("UNCHECKED_CAST")
class SubstitutionsViewModel(
    val repo: SubstitutionsRepository,
    val settings: SettingsRepository,
    val timetableRepo: TimetableRepository,
    val coordinator: SyncCoordinator,
) : ViewModel() {

    /** One day: its notice, if any, and its substitutions in lesson order. */
    data class DayGroup(val date: LocalDate, val notice: SchoolNotice?, val items: List<Substitution>)

    /**
     * [days] of the student's groups, [otherGroups] of the rest; [ready] once the class's data was
     * read; [todayHidden] when today's lessons are over (null without a class).
     */
    data class Content(
        val days: List<DayGroup>,
        val otherGroups: List<DayGroup>,
        val ready: Boolean,
        val todayHidden: Boolean?,
    )

    /** The selected class: its short name and its lessons, all and after the group choices. */
    private data class ClassLessons(val shortName: String?, val all: List<Lesson>, val mine: List<Lesson>)

    /** A message for the snackbar after a refresh; the screen clears it once shown. */
    val refreshMessage = mutableStateOf<String?>(null)

    /**
     * Only refresh() sets and clears this flag, and it is used to drop a refresh requested while
     * one is running.
     */
    val isRefreshing = MutableStateFlow(false)
    /**
     * Flipped by toggleOtherGroups; content builds otherGroups either way, so this only decides
     * whether they are shown.
     */
    val showOtherGroups = MutableStateFlow(false)

    /** Stored rows and notices from today on ([ScreenMapLatestLambda] pipeline 6). */
    private val stored: Flow<Pair<List<Substitution>, Map<LocalDate, SchoolNotice>>> =
        flow<LocalDate> { currentDateFlow().collect(ScreenMappingFlowCollector(this, 11)) }
            .transformLatest(ScreenMapLatestLambda(6, this) as suspend FlowCollector<Any?>.(LocalDate) -> Unit)
            as Flow<Pair<List<Substitution>, Map<LocalDate, SchoolNotice>>>

    /**
     * flatMapLatest drops the previous class's or day's lesson flows when either changes. Lessons
     * are read from today to today.plusDays(28).
     */
    private val classLessons: Flow<ClassLessons?> =
        combine(settings.selectedClassId, currentDateFlow()) { id, today -> id to today }
            .flatMapLatest { (id, today) ->
                if (id == null) {
                    // No class selected: build then returns empty content with ready false.
                    flowOf(null)
                } else {
                    // combine emits only after the class list, the lessons and the group choices
                    // have each emitted once.
                    combine(
                        timetableRepo.observeClasses(),
                        timetableRepo.observeLessons(id, today, today.plusDays(28)),
                        settings.groupSelections(id),
                    ) { classes, lessons, selections ->
                        ClassLessons(classes.firstOrNull { it.id == id }?.shortName, lessons, LessonGroups.filter(lessons, selections))
                    }
                }
            }

    /**
     * Emits only after both stored and classLessons have emitted; until then the screen sees the
     * initial value with ready false. Building filters and groups every row, so it runs on
     * Default.
     */
    private val content: StateFlow<Content> = combine(stored, classLessons) { (rows, notices), lessons ->
        build(rows, notices, lessons)
    }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Eagerly, Content(emptyList(), emptyList(), false, null))

    val days: StateFlow<List<DayGroup>> = mapped(13, emptyList())
    val otherGroups: StateFlow<List<DayGroup>> = mapped(14, emptyList())
    val ready: StateFlow<Boolean> = mapped(15, false)
    val todayHidden: StateFlow<Boolean?> = mapped(16, null)

    /** The message of the last failed sync, null after a successful one. */
    val lastError: StateFlow<String?> = coordinator.notificationsRepo.lastSyncError
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** When the school's data was last read without error, kept while this screen lives. */
    val lastSuccess: StateFlow<Instant?> = coordinator.db.syncStateDao().observe("sync")
        .scan(null as Instant?) { last, state ->
            if (state != null && state.status == "ok") Instant.ofEpochSecond(state.lastSyncEpochSeconds) else last
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Whether data was read once, so a failure can say the saved data is shown. */
    val wasLoaded: StateFlow<Boolean> = flow<Boolean> { lastSuccess.collect(ScreenMappingFlowCollector(this, 12)) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** A sync is running (the first one after setup included). */
    val isLoading: StateFlow<Boolean> = flow<Boolean> { coordinator.running.collect(ScreenMappingFlowCollector(this, 17)) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Started eagerly, so each field exists from creation and holds initial until content first
     * emits.
     */
    private fun <T> mapped(id: Int, initial: T): StateFlow<T> =
        flow<T> { content.collect(ScreenMappingFlowCollector(this, id)) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, initial)

    fun toggleOtherGroups() {
        showOtherGroups.value = !showOtherGroups.value
    }

    /** Reads the substitutions page again; a failure is shown once in the snackbar. */
    fun refresh() {
        // A second tap while a sync runs is ignored.
        if (isRefreshing.value) return
        isRefreshing.value = true
        viewModelScope.launch {
            try {
                val outcome = coordinator.sync(SyncRequest(setOf("subs")))
                // Only the first failure becomes the message; a successful sync leaves
                // refreshMessage unchanged.
                outcome.failures.values.firstOrNull()?.let { refreshMessage.value = SyncErrors.userMessage(it) }
            } finally {
                // In finally so the flag clears even when the sync throws or the scope is
                // cancelled.
                isRefreshing.value = false
            }
        }
    }

    private fun build(
        rows: List<Substitution>,
        notices: Map<LocalDate, SchoolNotice>,
        lessons: ClassLessons?,
    ): Content {
        // Null lessons (no class) gives ready false; a selected class missing from the class list
        // gives ready true but no days. todayHidden is null in both.
        val shortName = lessons?.shortName ?: return Content(emptyList(), emptyList(), lessons != null, null)
        val now = AppClock.now()
        val today = now.toLocalDate()
        // End times come from all of the class's lessons today, while todayHidden below uses only
        // the student's own lessons.
        val ends = SubstitutionRelevance.lessonEnds(lessons.all.filter { it.date == today })
        val todayHidden = SubstitutionRelevance.todayFinished(lessons.mine.filter { it.date == today }, now.toLocalTime())
        val current = rows.filter {
            SubstitutionRelevance.matchesClass(it, shortName) && !SubstitutionRelevance.isOver(it, now, ends)
        }
        // partition returns the matching rows first, so others are the other groups' rows.
        val (others, mine) = current.partition { isOtherGroup(it, lessons) }
        // Days come from the student's substitutions plus notices that have content or an update
        // time. Today stays only while todayHidden is false.
        val dates = (mine.map { it.date } + notices.filterValues { it.hasContent || it.updated != null }.keys)
            .filter { it > today || (it == today && !todayHidden) }
            .distinct()
            .sorted()
        // A notice day without substitutions gets an empty items list.
        val days = dates.map { date -> DayGroup(date, notices[date], mine.filter { it.date == date }) }
        // Other groups' days are not cut by todayHidden, only by isOver above, and they never
        // carry a notice.
        val otherDays = others.groupBy { it.date }.toSortedMap().map { (date, items) -> DayGroup(date, null, items) }
        return Content(days, otherDays, true, todayHidden)
    }

    /**
     * A substitution of a numbered group belongs to another group when the student's lessons of
     * that slot keep neither the whole class nor that group; a slot not in the plan counts as the
     * student's.
     */
    private fun isOtherGroup(sub: Substitution, lessons: ClassLessons): Boolean {
        // A substitution without a group number concerns the whole class, so it stays with the
        // student.
        val group = sub.groupNumber ?: return false
        // A slot missing from the class's plan counts as the student's.
        if (lessons.all.none { it.date == sub.date && it.number == sub.lessonNumber }) return false
        // If the class has a lesson in this slot but the student's filtered lessons do not, none()
        // on the empty list is true, so the row goes to otherGroups.
        return lessons.mine.filter { it.date == sub.date && it.number == sub.lessonNumber }.none { lesson ->
            lesson.groups.isEmpty() || lesson.groups.any { it.label == null || it.label?.let(LessonGroups::groupNumber) == group }
        }
    }
}
