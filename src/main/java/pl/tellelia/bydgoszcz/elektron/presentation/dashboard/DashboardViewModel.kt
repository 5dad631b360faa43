package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.data.local.SubstitutionEntity
import pl.tellelia.bydgoszcz.elektron.data.mapper.SubstitutionMapper
import pl.tellelia.bydgoszcz.elektron.data.repository.AnnouncementsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.NotificationsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.update.UpdateRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonClock
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolDayEnd
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice
import pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionDisplay
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionRelevance
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import pl.tellelia.bydgoszcz.elektron.domain.repository.AppUpdate
import pl.tellelia.bydgoszcz.elektron.domain.repository.NotificationsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SubstitutionsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncRequest
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.common.currentDateFlow

/** Sources of dashboard entries; no source fills [DashboardViewModel.Core.entries] yet. */
object DashboardProvider {
    class Entry
}

/** Which lesson the next-lesson card shows. */
enum class Status { Now, Break, Next, NextDay }

/**
 * The start page: the next lesson, the end of the school day, the upcoming substitutions of the
 * selected class, the school's notice, the newest announcements and the sync state, each card as
 * the settings allow.
 */
@Suppress("UNCHECKED_CAST")
class DashboardViewModel(
    val settings: SettingsRepository,
    val substitutionsRepo: SubstitutionsRepository,
    val announcementsRepo: AnnouncementsRepositoryImpl,
    val notificationsRepo: NotificationsRepository,
    val timetableRepo: TimetableRepository,
    val updateRepo: UpdateRepositoryImpl,
    val coordinator: SyncCoordinator,
) : ViewModel() {

    /** Inputs gathered for the state by the pipeline pieces (DashboardStateCombiner, DashboardStateCopy). */
    data class Core(
        val colors: Map<String, Long> = emptyMap(),
        val labels: Map<String, String> = emptyMap(),
        val entries: List<DashboardProvider.Entry> = emptyList(),
        val update: AppUpdate? = null,
        val lastSync: Instant? = null,
        val query: String = "",
        val filters: Set<String> = emptySet(),
        val isTeachersLoading: Boolean = false,
        val isCompactLoading: Boolean = false,
        val isPeriodMenuExpanded: Boolean = false,
        val isHiddenLoading: Boolean = false,
        val isCanceledLoading: Boolean = false,
        val isGroupsLoading: Boolean = false,
    )

    data class State(
        val ready: Boolean = false,
        val selectedClassId: String? = null,
        val availableUpdate: AppUpdate? = null,
        val staleSince: Instant? = null,
        val lastSyncError: String? = null,
        val isSyncing: Boolean = false,
        val isRefreshing: Boolean = false,
        val schoolNotice: Pair<LocalDate, SchoolNotice>? = null,
        val showNextLesson: Boolean = false,
        val nextLesson: Lesson? = null,
        val nextLessonMinutes: Int? = null,
        val nextLessonStatus: Status = Status.Next,
        val nextLessonDayLabel: String? = null,
        val dayEnd: SchoolDayEnd.Info? = null,
        val departureDirection: TransitDirection? = null,
        val showSubstitutions: Boolean = false,
        val loadingSubs: Boolean = false,
        val upcomingSubstitutions: List<Substitution> = emptyList(),
        val showAnnouncements: Boolean = false,
        val latestAnnouncements: List<Announcement> = emptyList(),
        val loadingAnns: Boolean = false,
    )

    /** The pull-to-refresh indicator; DashboardRefresh clears it when the sync ends. */
    val refreshing = MutableStateFlow(false)

    private val dismissedUpdate = MutableStateFlow<String?>(null)
    private val update = MutableStateFlow<AppUpdate?>(null)

    /** The time now, once a minute. */
    private val now: Flow<LocalDateTime> = flow {
        while (true) {
            emit(AppClock.now())
            delay(60_000L - AppClock.millis() % 60_000L)
        }
    }

    private val lessons: Flow<List<Lesson>> =
        combine(settings.selectedClassId, currentDateFlow()) { classId, today -> classId to today }
            .transformLatest<Pair<String?, LocalDate>, Any?> { DashboardFlatMapLatest(1, this@DashboardViewModel)(this, it) }
            .combine(settings.groupSelections) { lessons, selections -> LessonGroups.filter(lessons as List<Lesson>, selections) }

    /** The selected class's substitutions from today on, in date and lesson order. */
    private val substitutions: Flow<List<Substitution>> =
        currentDateFlow()
            .transformLatest<LocalDate, Any?> { DashboardFlatMapLatest(2, this@DashboardViewModel)(this, it) }
            .combine(combine(settings.selectedClassId, timetableRepo.observeClasses()) { id, classes -> classes.firstOrNull { it.id == id } }) { rows, schoolClass ->
                val shortName = schoolClass?.shortName
                (rows as List<SubstitutionEntity>).map(SubstitutionMapper::toDomain)
                    .filter { shortName != null && SubstitutionRelevance.matchesClass(it, shortName) }
                    .sortedWith(compareBy({ it.date }, { it.lessonNumber }))
            }

    private val notices: Flow<Map<LocalDate, SchoolNotice>> =
        currentDateFlow().transformLatest<LocalDate, Any?> { DashboardFlatMapLatest(3, this@DashboardViewModel)(this, it) }
            as Flow<Map<LocalDate, SchoolNotice>>

    private val core: Flow<Core> =
        combine(flowOf(Core()), combine(update, dismissedUpdate) { u, dismissed -> u?.takeIf { it.versionName != dismissed } }) { core, u ->
            DashboardStateCombiner(3)(core, u) as Core
        }.combine(
            coordinator.db.syncStateDao().observe(NotificationsRepositoryImpl.SYNC).map { DashboardStateCombiner(1)(null, it) as Instant? },
        ) { core, last -> DashboardStateCombiner(4)(core, last) as Core }

    private val flags: Flow<List<Boolean>> = combine(
        settings.showNextLesson, settings.showSubstitutions, settings.showAnnouncements, settings.showDayEnd,
    ) { next, subs, anns, dayEnd -> listOf(next, subs, anns, dayEnd) }

    private val syncing: Flow<Pair<Boolean, Boolean>> =
        combine(coordinator.running, refreshing) { running, refresh -> (running > 0) to refresh }

    private val timetable: Flow<Triple<String?, List<Lesson>, LocalDateTime>> =
        combine(settings.selectedClassId, lessons, now) { classId, lessons, now -> Triple(classId, lessons, now) }

    private val news: Flow<Triple<List<Substitution>, Map<LocalDate, SchoolNotice>, List<Announcement>>> =
        combine(substitutions.onStart { emit(emptyList()) }, notices.onStart { emit(emptyMap()) }, announcementsRepo.observeAll()) { s, n, a -> Triple(s, n, a) }

    private val status: Flow<Triple<List<Boolean>, String?, Pair<Boolean, Boolean>>> =
        combine(flags, notificationsRepo.lastSyncError, syncing) { f, e, s -> Triple(f, e, s) }

    val state: StateFlow<State> = combine(timetable, news, core, status) { (classId, lessons, now), (subs, notices, anns), core, (flags, error, syncing) ->
        build(classId, lessons, now, subs, notices, anns, core, flags, error, syncing)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, State())

    init {
        viewModelScope.launch { update.value = updateRepo.check(false).getOrNull() }
    }

    private fun build(
        classId: String?,
        lessons: List<Lesson>,
        now: LocalDateTime,
        subs: List<Substitution>,
        notices: Map<LocalDate, SchoolNotice>,
        anns: List<Announcement>,
        core: Core,
        flags: List<Boolean>,
        error: String?,
        syncing: Pair<Boolean, Boolean>,
    ): State {
        val (showNext, showSubs, showAnns, showDayEnd) = flags
        val today = now.toLocalDate()
        val held = lessons.filter { SubstitutionDisplay.takesPlace(it) }
        val status = LessonClock.status(held, now)
        val (next, kind, minutes) = when (status) {
            is LessonClock.During -> Triple(status.lesson, Status.Now, null)
            is LessonClock.Break -> Triple(status.next, Status.Break, status.minutesUntil)
            is LessonClock.Before -> Triple(status.next, Status.Next, status.minutesUntil)
            null -> Triple(held.firstOrNull { it.date > today }, Status.NextDay, null)
        }
        val todays = held.filter { it.date == today }
        val direction = when {
            todays.isEmpty() -> null
            now.toLocalTime() < todays.minOf { it.timeFrom } -> TransitDirection.TO_SCHOOL
            else -> TransitDirection.FROM_SCHOOL
        }
        val ends = SubstitutionRelevance.lessonEnds(lessons.filter { it.date == today })
        val notice = notices.entries.filter { it.key >= today && it.value.hasContent }.minByOrNull { it.key }
        return State(
            ready = true,
            selectedClassId = classId,
            availableUpdate = core.update,
            staleSince = core.lastSync?.takeIf { Duration.between(it, Instant.ofEpochMilli(AppClock.millis())) > STALE_AFTER },
            lastSyncError = error,
            isSyncing = syncing.first,
            isRefreshing = syncing.second,
            schoolNotice = notice?.let { it.key to it.value },
            showNextLesson = showNext && next != null,
            nextLesson = next,
            nextLessonMinutes = minutes,
            nextLessonStatus = kind,
            nextLessonDayLabel = next?.takeIf { kind == Status.NextDay }?.let { dayLabel(it.date, today) },
            dayEnd = if (showDayEnd) SchoolDayEnd.info(held, now) else null,
            departureDirection = direction,
            showSubstitutions = showSubs,
            loadingSubs = subs.isEmpty() && syncing.first,
            upcomingSubstitutions = subs.filterNot { SubstitutionRelevance.isOver(it, now, ends) },
            showAnnouncements = showAnns,
            latestAnnouncements = anns.take(LATEST_ANNOUNCEMENTS),
            loadingAnns = anns.isEmpty() && syncing.first,
        )
    }

    /** "jutro", or the weekday ("poniedziałek"). */
    private fun dayLabel(date: LocalDate, today: LocalDate): String =
        if (date == today.plusDays(1)) "jutro" else date.dayOfWeek.getDisplayName(TextStyle.FULL, PL)

    /** Pull-to-refresh: a full sync. */
    fun refresh() {
        refreshing.value = true
        viewModelScope.launch { DashboardRefresh(this@DashboardViewModel)() }
    }

    /** The error banner's retry: the sync again. */
    fun retryFailed() {
        viewModelScope.launch { coordinator.sync(SyncRequest.full()) }
    }

    /** Hides the update banner for this version. */
    fun dismissUpdate() {
        dismissedUpdate.value = update.value?.versionName
    }

    private companion object {
        val PL: Locale = Locale("pl", "PL")
        val STALE_AFTER: Duration = Duration.ofHours(12)
        const val LATEST_ANNOUNCEMENTS = 3
    }
}
