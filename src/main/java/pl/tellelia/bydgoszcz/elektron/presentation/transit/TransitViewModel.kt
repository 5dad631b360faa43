/*
 * Keeps the transit screens' state in StateFlows, plus private bookkeeping that decides when a
 * journey request runs. The init block starts four collectors that live as long as the ViewModel.
 * Callers register sessions with a token and a needed count. The first session restores the cached
 * result. Later sessions refresh at once. One shared session job watches settings, the commute and
 * live boards until the last token leaves. refreshJourneys decides whether a load is needed.
 * loadJourneys cancels any running request, records its key and search start, then runs the work
 * in a lazily started job. The commute is recomputed from the stored lessons, the clock and a
 * manual direction choice.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDateTime
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitLiveRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitPreferencesRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitSchoolDay
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitStopCatalog
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LiveStatus
import pl.tellelia.bydgoszcz.elektron.domain.model.SubstitutionDisplay
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitCommute
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitPreferences
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.SearchText
import pl.tellelia.bydgoszcz.elektron.presentation.common.ScreenMappingFlowCollector
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardDepartureObserver
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardDepartureRefresh

/**
 * The Przejazdy tab and the dashboard's departure card: the user's stops, the commute of the day
 * (direction and the lesson to reach), journeys to or from school with their live status, and the
 * stop picker. Journeys load only while some screen holds a session ([startJourneySession]).
 */
@HiltViewModel
class TransitViewModel @Inject constructor(
    internal val preferencesRepository: TransitPreferencesRepository,
    internal val catalog: TransitStopCatalog,
    internal val journeyRepository: TransitJourneyRepository,
    private val schoolDay: TransitSchoolDay,
    private val liveRepository: TransitLiveRepository,
) : ViewModel() {
    /**
     * The commute in use: direction is what journeys are searched for, auto is the automatic
     * direction, and searchFromMs is the epoch start of the search. Equality covers all four
     * fields, so a MutableStateFlow holding it drops an update that equals the current value.
     */
    class Commute(
        val direction: TransitDirection,
        val auto: TransitDirection,
        val target: TransitCommute.Target?,
        val searchFromMs: Long?
    ) {
        /**
         * The target lesson's start read in the system default zone as epoch milliseconds, or null
         * when there is no target.
         */
        val targetMs: Long?
            get() = target?.start
                ?.atZone(ZoneId.systemDefault())
                ?.toInstant()
                ?.toEpochMilli()

        override fun equals(other: Any?) =
            other is Commute &&
            direction == other.direction &&
            auto == other.auto &&
            target == other.target &&
            searchFromMs == other.searchFromMs

        override fun hashCode(): Int {
            var result = direction.hashCode()
            result = 31 * result + auto.hashCode()
            result = 31 * result + (target?.hashCode() ?: 0)
            result = 31 * result + (searchFromMs?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "Commute(direction=$direction, auto=$auto, target=$target, searchFromMs=$searchFromMs)"
    }

    /**
     * The default instance has ready false, so refreshJourneys and loadJourneys do nothing until
     * the repository's first value is mapped in.
     */
    class Settings(
        val preferences: TransitPreferences = TransitPreferences(),
        val ready: Boolean = false,
        val failed: Boolean = false
    ) {
        override fun equals(other: Any?) =
            other is Settings &&
            preferences == other.preferences &&
            ready == other.ready &&
            failed == other.failed

        override fun hashCode(): Int {
            var result = preferences.hashCode()
            result = 31 * result + ready.hashCode()
            result = 31 * result + failed.hashCode()
            return result
        }

        override fun toString(): String =
            "Settings(preferences=$preferences, ready=$ready, failed=$failed)"
    }

    /**
     * Identifies one journey request. matches builds the same key from a result's fields, so a
     * result counts as current only when direction, destination key, origin key and the transfers
     * flag all agree.
     */
    class RequestKey(
        val direction: TransitDirection,
        val destination: String?,
        val origin: String?,
        val transfers: Boolean
    ) {
        override fun equals(other: Any?) =
            other is RequestKey &&
            direction == other.direction &&
            destination == other.destination &&
            origin == other.origin &&
            transfers == other.transfers

        override fun hashCode(): Int {
            var result = direction.hashCode()
            result = 31 * result + (destination?.hashCode() ?: 0)
            result = 31 * result + (origin?.hashCode() ?: 0)
            result = 31 * result + transfers.hashCode()
            return result
        }

        override fun toString(): String =
            "RequestKey(direction=$direction, destination=$destination, origin=$origin, transfers=$transfers)"
    }

    @Suppress("unused")
    class IndexedStop(
        val stop: TransitDestination,
        val normalized: String,
        val distance: Double
    ) {
        /**
         * Distances are compared with Double.compareTo, so NaN equals NaN and 0.0 differs from
         * -0.0, which keeps equals consistent with Double.hashCode.
         */
        override fun equals(other: Any?) =
            other is IndexedStop &&
            stop == other.stop &&
            normalized == other.normalized &&
            distance.compareTo(other.distance) == 0

        override fun hashCode(): Int {
            var result = stop.hashCode()
            result = 31 * result + normalized.hashCode()
            result = 31 * result + distance.hashCode()
            return result
        }

        override fun toString(): String =
            "IndexedStop(stop=$stop, normalized=$normalized, distance=$distance)"
    }

    /**
     * Started eagerly with the not-ready default. If the repository flow fails, a ready and failed
     * value is emitted and the flow ends, so that value stays until the ViewModel is cleared.
     */
    val settings: StateFlow<Settings> = flow<Settings> { preferencesRepository.preferences.collect(ScreenMappingFlowCollector(this, 21)) }
        .catch { emit(Settings(ready = true, failed = true)) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, Settings())

    /**
     * Seeded with no lessons and no manual choice. It is internal so collectors declared outside
     * the class can read it.
     */
    internal val _commute = MutableStateFlow(commuteAt(emptyList(), AppClock.now(), null))
    val commute: StateFlow<Commute> = _commute.asStateFlow()

    /** The result shown; may belong to an earlier request until the key collector drops it. */
    val journeys = MutableStateFlow<TransitJourneyRepository.Result?>(null)
    /**
     * journeyLoading is raised for full loads and moreLoading for appended pages;
     * cancelJourneyRequest clears both.
     */
    val journeyLoading = MutableStateFlow(false)
    val moreLoading = MutableStateFlow(false)
    val journeyError = MutableStateFlow<String?>(null)
    val navigationError = MutableStateFlow<String?>(null)
    val settingsError = MutableStateFlow<String?>(null)
    val saving = MutableStateFlow(false)

    /**
     * live is read from the first tracker once, at construction. Later uses go through
     * liveTracker?., so they do nothing if the field is set to null.
     */
    internal var liveTracker: LiveTracker? = LiveTracker()
    val live: StateFlow<Map<String, LiveStatus>> = checkNotNull(liveTracker).live

    // The stop picker.
    val stops = MutableStateFlow<List<TransitDestination>>(emptyList())
    val stale = MutableStateFlow(false)
    val error = MutableStateFlow<String?>(null)
    val loading = MutableStateFlow(false)
    val query = MutableStateFlow("")
    /**
     * The current stop load; loadStops cancels it before starting another.
     */
    internal var loadJob: Job? = null

    /** Every stop, nearest to the school first. */
    val indexedStops: StateFlow<List<IndexedStop>> = flow<List<IndexedStop>> { stops.collect(ScreenMappingFlowCollector(this, 22)) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Stops matching every word of [query]: all by name while it is empty, else nearest first. */
    val searchResults: StateFlow<List<TransitDestination>> = combine(query, indexedStops, ::Pair)
        .transformLatest<Pair<String, List<IndexedStop>>, List<TransitDestination>> { (text, indexed) ->
            val terms = SearchText.normalize(text).split(' ').filter { it.isNotBlank() }
            // The query is normalized and split on spaces, and blank pieces are dropped, so "  a
            // b " gives the terms a and b. A stop stays only if its normalized text contains every
            // term. With no terms, all() is true, so every stop passes. transformLatest drops a
            // filtering pass still running when a newer query or index arrives.
            ScreenMappingFlowCollector(this, if (terms.isEmpty()) 23 else 24)
                .emit(indexed.filter { stop -> terms.all { it in stop.normalized } })
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * The lessons commuteAt reads through updateCommute. It is internal so it can be set from
     * outside this class.
     */
    internal var schoolLessons: List<Lesson> = emptyList()
    /**
     * First is the automatic direction when the user chose, second is the chosen direction. It
     * counts only while the automatic direction still equals first.
     */
    private var manualDirection: Pair<TransitDirection, TransitDirection>? = null

    internal var journeyJob: Job? = null
    internal var journeyKey: RequestKey? = null
    /**
     * The future search start of the running request, or null. refreshJourneys compares it before
     * skipping a load.
     */
    private var journeyFromMs: Long? = null
    internal var walkingJob: Job? = null
    internal var walkingKey: RequestKey? = null
    internal var automaticRetryKey: RequestKey? = null
    /**
     * A SystemClock.elapsedRealtime deadline. refreshJourneys skips automaticRetryKey's request
     * until that time.
     */
    internal var automaticRetryAt: Long = 0L
    private var retryJob: Job? = null
    internal var savedStopsChecked = false
    /**
     * While set, refreshJourneys returns at once.
     */
    internal var restoringCache = false
    /**
     * Makes the cache restore run only for the first session in the ViewModel's life.
     */
    private var cacheRestored = false
    /**
     * Session token to needed count. A LinkedHashMap accepts a null token, and starting again with
     * a known token replaces its count.
     */
    internal val journeyConsumers = LinkedHashMap<Any?, Int>()
    internal var journeyMinimumCount = 3
    internal var restoreMinimumCount = 3
    private var sessionJob: Job? = null
    /**
     * At most one observer per owner, since watchLive removes the old one first.
     */
    private val liveWatchers = HashMap<LifecycleOwner, LifecycleEventObserver>()
    internal val preferenceMutex = Mutex()

    /**
     * These collectors run for the whole ViewModel lifetime, unlike the session job.
     */
    init {
        viewModelScope.launch { collectSchoolLessons(schoolDay, this@TransitViewModel) }
        viewModelScope.launch { trackClockOffset(this@TransitViewModel) }
        viewModelScope.launch { collectJourneys() }
        viewModelScope.launch { collectSubscriptionCommute(this@TransitViewModel) }
    }

    // ---- commute

    /** Direction (the user's choice, kept until the automatic one changes), target lesson, search start. */
    private fun commuteAt(lessons: List<Lesson>, now: LocalDateTime, manual: Pair<TransitDirection, TransitDirection>?): Commute {
        val auto = TransitCommute.autoDirection(lessons, now)
        // Example: the user picks another direction while auto is TO_SCHOOL. The choice holds
        // until auto changes, and from then on auto is used.
        val direction = manual?.takeIf { it.first == auto }?.second ?: auto
        val target = TransitCommute.target(lessons, now)
        // Going to school, the start comes from TransitCommute.searchFrom with the target lesson's
        // start. Otherwise it is the end of today's last lesson that takes place, if still ahead.
        // With lessons ending 13:40 and 15:15, 12:00 gives 15:15 and 16:00 gives 16:00.
        val searchFrom = if (direction == TransitDirection.TO_SCHOOL) {
            TransitCommute.searchFrom(target?.start, now)
        } else {
            // Home after the day's last lesson, or from now once it is over.
            lessons.filter { it.date == now.toLocalDate() && SubstitutionDisplay.takesPlace(it) }
                .maxOfOrNull { it.date.atTime(it.timeTo) }?.takeIf { it.isAfter(now) } ?: now
        }
        // searchFrom is never null here, so a Commute built by commuteAt always has searchFromMs
        // set.
        return Commute(direction, auto, target, searchFrom.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
    }

    internal fun updateCommute() {
        val next = commuteAt(schoolLessons, AppClock.now(), manualDirection)
        // The choice is dropped once auto has moved on, so it does not come back if auto later
        // returns to its earlier value.
        if (manualDirection?.first != next.auto) manualDirection = null
        _commute.value = next
    }

    fun setDirection(direction: TransitDirection) {
        // Records the automatic direction at the moment of choosing, which commuteAt checks
        // against.
        manualDirection = _commute.value.auto to direction
        updateCommute()
    }

    // ---- request keys

    internal fun requestKey(preferences: TransitPreferences, direction: TransitDirection): RequestKey =
        RequestKey(
            direction = direction,
            destination = preferences.destination?.key,
            origin = preferences.preferredOrigin?.key,
            transfers = preferences.allowTransfers,
        )

    /**
     * Uses the commute's current direction, so a change of direction changes the key even when
     * preferences stay the same.
     */
    internal fun requestKey(preferences: TransitPreferences): RequestKey = requestKey(preferences, _commute.value.direction)

    @JvmName("currentRequestKey")
    internal fun TransitPreferences.requestKey(): RequestKey = requestKey(this)

    internal fun matches(result: TransitJourneyRepository.Result, preferences: TransitPreferences): Boolean =
        RequestKey(result.direction, result.destinationKey, result.originKey, result.allowTransfers) ==
            requestKey(preferences)

    @JvmName("resultMatches")
    internal fun TransitJourneyRepository.Result.matches(preferences: TransitPreferences): Boolean =
        matches(this, preferences)

    /**
     * Compares against the latest preferences and the current commute direction.
     */
    fun matchesCurrent(result: TransitJourneyRepository.Result): Boolean = matches(result, settings.value.preferences)

    // ---- sessions

    /** A screen showing journeys; [count] is how many it needs. Sessions are keyed by [token]. */
    fun startJourneySession(count: Int, token: Any?) {
        journeyConsumers[token] = count
        // The loaded count is the largest any open session needs.
        journeyMinimumCount = journeyConsumers.values.max()
        // On the first session the cached result is restored first. refreshJourneys stays blocked
        // by restoringCache meanwhile, and restoreMinimumCount keeps this session's count.
        if (!cacheRestored) {
            cacheRestored = true
            restoringCache = true
            restoreMinimumCount = count
            journeyLoading.value = true
            viewModelScope.launch { refreshJourneysAfterRestore() }
        } else {
            refreshJourneys(journeyMinimumCount)
        }
        // Only one session job exists at a time; later sessions reuse it until stopJourneySession
        // cancels it.
        if (sessionJob == null) {
            sessionJob = viewModelScope.launch {
                launch {
                    combine(
                        flow<Settings> { settings.collect(ScreenMappingFlowCollector(this, 18)) },
                        flow<TransitDirection> { _commute.collect(ScreenMappingFlowCollector(this, 19)) }.distinctUntilChanged(),
                        TransitViewModelCombiner(0, this@TransitViewModel),
                    )
                        .distinctUntilChanged()
                        .collect(TransitViewModelCollector(this@TransitViewModel, 2))
                }
                // Each distinct settings and commute pair also triggers refreshJourneys while a
                // session is open.
                launch { collectSettingsCommute() }
                launch {
                    // The loop is driven by the boards of the shown journeys. The refresh reads
                    // journeys.value when it runs, not the value that triggered it.
                    runTrackingLoop(journeys.map { result -> liveTracker?.boards(result).orEmpty() }) {
                        liveTracker?.refresh(liveRepository, journeys.value)
                    }
                }
            }
        }
    }

    fun stopJourneySession(token: Any?) {
        // An unknown token changes nothing.
        journeyConsumers.remove(token) ?: return
        if (journeyConsumers.isEmpty()) {
            // Cancelling the session job stops its three child collectors. A running journey
            // request is not cancelled, since it lives in viewModelScope.
            sessionJob?.cancel()
            sessionJob = null
        } else {
            journeyMinimumCount = journeyConsumers.values.max()
        }
    }

    /** The dashboard card: a session for [owner] while it is [visible] and started. */
    fun watchLive(owner: LifecycleOwner, visible: Boolean) {
        // An earlier registration for the same owner is undone first, including its session, so
        // that session is not counted twice.
        liveWatchers.remove(owner)?.let {
            owner.lifecycle.removeObserver(it)
            stopJourneySession(owner)
        }
        if (!visible) return
        val observer = DashboardDepartureObserver(true, this, owner)
        liveWatchers[owner] = observer
        owner.lifecycle.addObserver(observer)
    }

    suspend fun refresh(visible: Boolean, owner: LifecycleOwner) = DashboardDepartureRefresh(visible, owner, this)

    internal suspend fun emitSettingsCommute(value: Pair<Settings, Commute>) {
        // Settings that are not ready trigger nothing. refreshJourneys checks readiness and the
        // destination again itself.
        if (value.first.ready) refreshJourneys(journeyMinimumCount)
    }

    internal suspend fun emitJourney(result: TransitJourneyRepository.Result) {
        TransitViewModelCollector(this, 3).emit(result)
    }

    internal suspend fun restoreCachedJourneys() {
        val ready = settings.first(settingsReady)
        // Nothing happens when no cached result is returned for the current time.
        val cached = journeyRepository.loadLast(AppClock.millis()) ?: return
        // The cache fills in only when nothing is shown yet and it fits the current preferences
        // and direction, so a newer loaded result is never replaced.
        if (journeys.value == null && matches(cached, ready.preferences)) journeys.value = cached
    }

    // ---- journeys

    /**
     * Loads journeys unless a load for the same request runs, or the shown result is a complete one
     * under a minute old that still has [count] journeys ahead; a failed request retries itself.
     */
    fun refreshJourneys(count: Int) {
        if (restoringCache) return
        val preferences = settings.value.preferences
        if (!settings.value.ready || preferences.destination == null) return
        val key = preferences.requestKey()
        val now = AppClock.millis()
        // A search start still ahead (before a lesson, or after the last one) must be the one searched.
        val from = _commute.value.searchFromMs?.takeIf { it > now }
        // The same request with the same search start is already running.
        if (journeyJob?.isActive == true && journeyKey == key && journeyFromMs == from) return
        // A failed request's retry window has not passed yet.
        if (automaticRetryKey == key && SystemClock.elapsedRealtime() < automaticRetryAt) return
        val current = journeys.value?.takeIf { matches(it, preferences) }
        // Example with count 3: a complete matching result fetched 30 s ago, with the same search
        // start and four departures still ahead, is kept. At 61 s it is reloaded, and a negative
        // age after a clock change also reloads.
        if (current != null && current.complete && now - current.fetchedAt in 0 until 60_000L &&
            (from == null || current.searchFromMs == from) && current.journeys.count { it.departureMs > now } >= count
        ) return
        loadJourneys(reset = true, count = count)
    }

    /** [reset]: the list from the start; [more]: the next page after the shown journeys. */
    fun loadJourneys(reset: Boolean = false, more: Boolean = false, count: Int = journeyMinimumCount) {
        val preferences = settings.value.preferences
        if (!settings.value.ready) return
        val destination = preferences.destination ?: return
        val key = preferences.requestKey()
        val commuteNow = _commute.value
        val toSchool = commuteNow.direction == TransitDirection.TO_SCHOOL
        val old = journeys.value?.takeIf { matches(it, preferences) }
        // Appending needs a matching result to extend. A reset always starts over, even when more
        // is set.
        val append = more && !reset && old != null
        // A request for more with no next page returns before any state changes.
        if (more && old?.nextWhenMs == null) return
        // The count passed here replaces the session maximum until sessions change it again.
        journeyMinimumCount = count
        // cancelJourneyRequest clears journeyKey and both loading flags, so the new key and flag
        // are set after it.
        cancelJourneyRequest()
        retryJob?.cancel()
        journeyKey = key
        // A search start already past is not recorded, so refreshJourneys compares against null
        // for it.
        val fromAhead = commuteNow.searchFromMs?.takeIf { it > AppClock.millis() }
        journeyFromMs = fromAhead
        journeyError.value = null
        if (append) moreLoading.value = true else journeyLoading.value = true
        // The job is started lazily, so journeyJob already holds it before its body runs.
        // viewModelScope dispatches immediately on the main thread, so an eager start could run
        // the body first.
        val job = viewModelScope.launch(start = CoroutineStart.LAZY) {
            loadJourneys2(
                scope = this,
                after = if (append) old?.nextWhenMs else if (toSchool) null else fromAhead,
                append = append,
                old = old,
                toSchool = toSchool,
                destination = destination,
                fromMs = commuteNow.searchFromMs,
                prefs = preferences,
                origin = preferences.preferredOrigin,
                commuteNow = commuteNow,
                key = key,
            )
            // After the work returns, a request that automaticRetryKey marks is retried after a
            // minute, but only if some session is still open. The next loadJourneys cancels that
            // wait.
            if (automaticRetryKey == key) {
                retryJob = viewModelScope.launch {
                    delay(60_000L)
                    if (journeyConsumers.isNotEmpty()) refreshJourneys(journeyMinimumCount)
                }
            }
        }
        journeyJob = job
        job.start()
    }

    internal fun cancelJourneyRequest() {
        journeyJob?.cancel()
        journeyJob = null
        // journeyFromMs is left as it is. With journeyKey null, refreshJourneys no longer treats
        // any request as running.
        journeyKey = null
        journeyLoading.value = false
        moreLoading.value = false
    }

    internal fun cancelWalkingRequest() {
        walkingJob?.cancel()
        walkingJob = null
        walkingKey = null
    }

    /** Fills in walks from school for [result] in the background, one pass at a time. */
    internal fun loadWalking(result: TransitJourneyRepository.Result) {
        // Returns while walkingJob is set or when no journey has a pending walk.
        if (walkingJob != null || result.journeys.none { it.walkPending }) return
        // The key of the preferences at start, kept for comparison with later preferences.
        walkingKey = settings.value.preferences.requestKey()
        walkingJob = viewModelScope.launch { loadWalkingWork(result) }
    }

    internal suspend fun checkSavedStops() = CheckSavedStopsAction(this).invoke()

    // ---- stop picker and settings

    fun loadStops(force: Boolean) {
        // A running load is kept unless force is set; with force it is cancelled and restarted.
        if (loadJob?.isActive == true && !force) return
        loadJob?.cancel()
        error.value = null
        loading.value = true
        // Lazy start so loadJob holds the job before its body runs, as in loadJourneys.
        val job = viewModelScope.launch(start = CoroutineStart.LAZY) { loadStopsWork(force) }
        loadJob = job
        job.start()
    }

    fun openPicker(picker: MutableIntState, field: PickerField) {
        TransitScreenActionLambda(field.id, this, picker).invoke()
        // Loads only when no stops are held yet or the last load reported an error.
        if (stops.value.isEmpty() || error.value != null) loadStops(false)
    }

    /** Saves [stop] for [field]; [onSaved] runs once it is stored. */
    fun choose(field: PickerField, stop: TransitDestination, onSaved: () -> Unit) {
        // While saving is true, further choices are dropped.
        if (saving.value) return
        saving.value = true
        viewModelScope.launch {
            // The FROM field goes through select; any other field goes through selectOrigin.
            write({ if (field == PickerField.FROM) select(stop) else preferencesRepository.selectOrigin(stop) }, onSaved)
        }
    }

    fun clear() {
        // ClearAction runs inside writePreference with no completion callback.
        viewModelScope.launch { writePreference(null) { ClearAction(this@TransitViewModel).invoke() } }
    }

    // Every setter below only forwards its argument to the repository, so any checks on the values
    // belong to the repository.

    fun selectOrigin(origin: TransitDestination?, onDone: ((Boolean) -> Unit)?) {
        // Each write runs in viewModelScope, so it is cancelled if the ViewModel is cleared first;
        // writePreference runs them one at a time.
        viewModelScope.launch {
            writePreference(onDone) { preferencesRepository.selectOrigin(origin) }
        }
    }

    /**
     * This write goes straight to the repository, not through writePreference, so it has no
     * callback and is not ordered with those writes.
     */
    fun setAllowTransfers(allow: Boolean) {
        viewModelScope.launch {
            preferencesRepository.setAllowTransfers(allow)
        }
    }

    /**
     * onDone is passed on to writePreference and defaults to no callback.
     */
    fun setNavigationOrder(order: List<String>, onDone: ((Boolean) -> Unit)? = null) {
        viewModelScope.launch {
            writePreference(onDone) { preferencesRepository.setNavigationOrder(order) }
        }
    }

    /**
     * Written straight to the repository like setAllowTransfers, with no callback.
     */
    fun setShowOnDashboard(show: Boolean) {
        viewModelScope.launch {
            preferencesRepository.setShowOnDashboard(show)
        }
    }

    /**
     * Also written straight to the repository, with no callback.
     */
    fun setTabVisible(route: String, visible: Boolean) {
        viewModelScope.launch {
            preferencesRepository.setTabVisible(route, visible)
        }
    }
}
