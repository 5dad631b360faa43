package pl.tellelia.bydgoszcz.elektron.domain.sync

import android.util.Log
import java.time.Duration
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import pl.tellelia.bydgoszcz.elektron.data.local.AppDatabase
import pl.tellelia.bydgoszcz.elektron.data.repository.AnnouncementsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.ForgetClass
import pl.tellelia.bydgoszcz.elektron.data.repository.NotificationsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.SubstitutionsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.TimetableRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.domain.model.ClassListChange
import pl.tellelia.bydgoszcz.elektron.domain.model.IncompleteSchoolDataException
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups
import pl.tellelia.bydgoszcz.elektron.domain.model.SyncErrors
import pl.tellelia.bydgoszcz.elektron.domain.model.SyncOutcome
import pl.tellelia.bydgoszcz.elektron.domain.repository.NotificationsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SubstitutionsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.widget.WidgetUpdater
import pl.tellelia.bydgoszcz.elektron.work.LessonReminderScheduler
import pl.tellelia.bydgoszcz.elektron.work.NotificationSink
import pl.tellelia.bydgoszcz.elektron.work.SubstitutionNotifier

/**
 * Reads the school's site into the database: the class list, the selected class's timetable, the
 * substitutions page and the announcements, in parallel ([DoSyncJobsLambda]), then notifies about
 * what is new ([notifyNew]) and refreshes reminders and widgets ([DoSyncWidgetsLambda]). One sync
 * runs at a time; the same request asked again while waiting joins the waiting one.
 */
class SyncCoordinator(
    val settings: SettingsRepository,
    val timetable: TimetableRepository,
    val substitutionsRepo: SubstitutionsRepository,
    val announcementsRepo: AnnouncementsRepositoryImpl,
    val notificationsRepo: NotificationsRepository,
    val substitutionNotifier: SubstitutionNotifier,
    val sink: NotificationSink,
    val widgetUpdater: WidgetUpdater,
    val reminders: LessonReminderScheduler,
    val db: AppDatabase,
) {
    /**
     * Held around each flight's work, so one sync or class change works at a time. Flights waiting
     * for it are not counted in running.
     */
    val workMutex = Mutex()

    /** Syncs working now (not those waiting for [workMutex]). */
    val running = MutableStateFlow(0)

    /** A failed class change, for the dialog; [consumeOperationError] clears it. */
    val operationError = MutableStateFlow<String?>(null)

    /** Class changes whose timetable has not been read yet; see [InitialSyncPendingLambda]. */
    internal val classEpoch = AtomicInteger(0)

    /**
     * SupervisorJob: one failing flight does not cancel the scope or other flights. Flights run
     * here, not in the caller, so a cancelled caller stops awaiting while the flight still
     * finishes for any other joiner.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Guarded by synchronized(flights). An entry stays only until its flight completes.
     */
    private val flights = HashMap<SyncRequest, Deferred<SyncOutcome>>()

    /**
     * Volatile so syncOnOpen on another thread sees the last recorded time.
     */
    @Volatile
    private var lastOpenSync: Instant? = null

    /**
     * Precondition: the repositories passed in are these implementations; otherwise these getters
     * throw ClassCastException.
     */
    internal val timetableImpl get() = timetable as TimetableRepositoryImpl
    internal val substitutionsImpl get() = substitutionsRepo as SubstitutionsRepositoryImpl

    fun consumeOperationError() {
        operationError.value = null
    }

    /** Runs [request] (or joins the same request waiting to run) and returns what failed. */
    suspend fun sync(request: SyncRequest): SyncOutcome {
        // Lookup and creation happen under one lock, so two callers with an equal request (same
        // sources and anchor) share one flight.
        val flight = synchronized(flights) {
            // A completed flight not yet removed by its completion handler is not joined; a new
            // one replaces it.
            flights[request]?.takeIf { it.isActive }
                ?: newFlight({ doSync(request, notify = true) }, pinned = false, request)
        }
        // Rethrows whatever the flight's work threw.
        return flight.await()
    }

    /**
     * The sync when the app comes to the front: everything for a chosen class, the class list
     * alone before one is chosen; skipped within [OPEN_INTERVAL] of the last one.
     */
    suspend fun syncOnOpen(now: Instant) {
        val last = lastOpenSync
        // e.g. last at 10:00: a call at 10:04 is skipped, one at 10:05 runs. The time is recorded
        // before syncing, so a failed sync still counts.
        if (last != null && Duration.between(last, now) < OPEN_INTERVAL) return
        lastOpenSync = now
        val classId = settings.selectedClassId.first()
        sync(if (classId == null) SyncRequest(setOf("sidebar")) else SyncRequest.full())
    }

    /**
     * Makes [id] the selected class and reads its timetable and the substitutions; [force] also
     * forgets what is stored for it first. A failure shows as [operationError].
     */
    fun startClassChange(id: String, force: Boolean): Deferred<SyncOutcome> {
        // Bumped before the flight starts. A successful timetable read in timetableJob or
        // fallbackJob resets it to 0.
        classEpoch.incrementAndGet()
        val request = SyncRequest(setOf("sidebar", "timetable", "subs"))
        // A class change never joins an existing flight. It starts a new one and takes the
        // request's slot; an earlier flight keeps running, and its handler removes only its own
        // entry.
        return synchronized(flights) { newFlight({ changeClass(id, force, request) }, pinned = true, request) }
    }

    private suspend fun changeClass(id: String, force: Boolean, request: SyncRequest): SyncOutcome {
        // Forgetting comes before the id is stored and before the sync, so the read refills what
        // was dropped.
        if (force) ForgetClass(timetableImpl, id).run()
        settings.setSelectedClassId(id)
        settings.setClassListChangedFrom(null)
        // notify = false: switching class sends no notifications about the new class's data.
        val outcome = doSync(request, notify = false)
        // Only a timetable failure fails the class change. Other failures still return normally
        // inside the outcome.
        outcome.failures["timetable"]?.let { throw it }
        return outcome
    }

    /**
     * Drops the stored group choices of class [classId] (the selected class when null) that its
     * stored plan no longer has: subjects no longer split, or groups no longer listed.
     */
    suspend fun dropStaleGroupChoices(classId: String?) {
        // Without an explicit or selected class there is nothing to check.
        val id = classId ?: settings.selectedClassId.first() ?: return
        val today = AppClock.today()
        // Four weeks from today, first emission only.
        val lessons = timetable.observeLessons(id, today, today.plusWeeks(4)).first()
        // An empty plan drops nothing, so choices survive while no plan is stored yet.
        if (lessons.isEmpty()) return
        val divided = LessonGroups.divided(lessons).associate { it.base to it.labels }
        for ((subject, choice) in settings.groupSelections(id).first()) {
            val labels = divided[subject]
            // A choice may name several labels. It is dropped when any of them is gone, e.g.
            // labels A and C against a listed A and B.
            if (labels == null || LessonGroups.labelsOf(choice).any { it !in labels }) {
                settings.setGroupSelection(id, subject, null)
            }
        }
    }

    /** Runs the jobs of [request] and records the outcome; [notify] allows notifications. */
    internal suspend fun doSync(request: SyncRequest, notify: Boolean): SyncOutcome {
        val sources = request.sources
        val classId = settings.selectedClassId.first()
        // The short name is read before the jobs replace the class list, so classIsStale can
        // compare the old name with the new list.
        val classBefore = classId?.let { id -> timetable.observeClasses().first().firstOrNull { it.id == id }?.shortName }
        // Only read when substitutions are synced; null otherwise.
        val noticesBefore = if ("subs" in sources) substitutionsRepo.observeNotices(AppClock.today()).first() else null
        // The jobs run in parallel and write these from several threads.
        val ok = ConcurrentHashMap.newKeySet<String>()
        val failed = ConcurrentHashMap<String, Throwable>()
        coroutineScope(DoSyncJobsLambda(sources, classId, this, ok, failed, classBefore, notify, request))
        // Only after a successful timetable read, so choices are checked against the new plan.
        if ("timetable" in ok) DropStaleGroupChoicesContinuation(this)()

        // Days read only in part were stored: a warning, not a failure.
        val (warnings, failures) = failed.entries.partition { it.value is IncompleteSchoolDataException }
        // Any incomplete-data warning counts as substitutions loaded.
        val substitutionsLoaded = "subs" in ok || warnings.isNotEmpty()
        // The notify lock exists only on this implementation; any other implementation notifies
        // without it.
        val store = notificationsRepo as? NotificationsRepositoryImpl
        if (store != null) {
            store.withNotifyLock { notifyNew(this, notify, classId, noticesBefore, substitutionsLoaded) }
        } else {
            notifyNew(this, notify, classId, noticesBefore, substitutionsLoaded)
        }
        // A real failure is reported before a warning. Which entry is first follows the map's
        // iteration order.
        val error = (failures.firstOrNull() ?: warnings.firstOrNull())?.value
        failures.forEach { Log.w("SyncCoordinator", "Synchronizacja \u017ar\u00f3d\u0142a ${it.key} nieudana", it.value) }
        // With neither failures nor warnings this stores null, which clears the previous error.
        notificationsRepo.setLastSyncError(error?.let { SyncErrors.userMessage(it) })
        // Widgets refresh last, after notifications and the stored error.
        coroutineScope(DoSyncWidgetsLambda(sources, this))
        // Warnings are left out: the outcome holds real failures only.
        return SyncOutcome(failures.associate { it.key to it.value })
    }

    /**
     * Whether the class list just read no longer has class [classId] as it was ([before]); with
     * [notify] the app then asks for a class again.
     */
    internal suspend fun classIsStale(classId: String, before: String?, notify: Boolean): Boolean {
        // Checks against lastSidebar, the class list this sync just read.
        val stale = ClassListChange.selectedIsStale(classId, before, timetableImpl.lastSidebar)
        // Only with notify, so a class change (notify = false) does not flag its own class.
        if (stale && notify) settings.setClassListChangedFrom(classId)
        return stale
    }

    /** A new flight of [block] under [workMutex], remembered for [request] until it ends. */
    private fun newFlight(block: suspend () -> SyncOutcome, pinned: Boolean, request: SyncRequest): Deferred<SyncOutcome> {
        val flight = scope.async(block = NewFlightDeferredLambda(this, block, pinned, request))
        flights[request] = flight
        // The identity check keeps a finished flight from removing a later flight stored under the
        // same request, e.g. a class change that replaced it.
        flight.invokeOnCompletion { synchronized(flights) { if (flights[request] === flight) flights.remove(request) } }
        return flight
    }

    private companion object {
        val OPEN_INTERVAL: Duration = Duration.ofMinutes(5)
    }
}
