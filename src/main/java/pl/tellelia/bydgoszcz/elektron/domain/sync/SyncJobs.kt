package pl.tellelia.bydgoszcz.elektron.domain.sync

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import pl.tellelia.bydgoszcz.elektron.data.repository.syncSidebar
import pl.tellelia.bydgoszcz.elektron.data.repository.syncTimetableBlock
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

// The jobs of one sync, launched together by DoSyncJobsLambda. Each records its source in ok or,
// with its error, in failed.

/** The class list (classes, teachers, rooms). */
internal suspend fun sidebarJob(
    coordinator: SyncCoordinator,
    ok: MutableSet<String>,
    failed: ConcurrentHashMap<String, Throwable>,
) {
    coordinator.timetableImpl.syncSidebar().fold({ ok.add("sidebar") }, { failed["sidebar"] = it })
}

/**
 * The timetable of [classId], after the class list ([sidebar]) when that is read too; a class the new
 * list no longer has is not read.
 */
internal suspend fun timetableJob(
    sidebar: Job?,
    coordinator: SyncCoordinator,
    classId: String,
    before: String?,
    notify: Boolean,
    request: SyncRequest,
    ok: MutableSet<String>,
    failed: ConcurrentHashMap<String, Throwable>,
) {
    // Without a class-list job in this sync, the stale check is skipped and the timetable is read
    // right away.
    if (sidebar != null) {
        // Waits so the stale check sees the class list this sync read.
        sidebar.join()
        if (coordinator.classIsStale(classId, before, notify)) return
    }
    // The anchor, when set, makes the read cover the browsed week.
    coordinator.timetableImpl.syncTimetableBlock(request.anchor ?: AppClock.today(), classId).fold(
        {
            ok.add("timetable")
            // A successful read settles every pending class change counted in classEpoch.
            coordinator.classEpoch.set(0)
        },
        { failed["timetable"] = it },
    )
}

/**
 * Without the timetable in the request: checks the class against the new class list, and reads its
 * timetable after all while the first one is still missing.
 */
internal suspend fun fallbackJob(
    sidebar: Job,
    coordinator: SyncCoordinator,
    classId: String,
    before: String?,
    notify: Boolean,
) {
    sidebar.join()
    if (coordinator.classIsStale(classId, before, notify)) return
    // Reads only while the first timetable of this class is still missing.
    if (!InitialSyncPendingLambda()(classId, setOf("sidebar"), before, coordinator.classEpoch.get())) return
    coordinator.timetableImpl.syncTimetableBlock(AppClock.today(), classId).fold(
        { coordinator.classEpoch.set(0) },
        { Log.w("SyncCoordinator", "Nie uda\u0142o si\u0119 pobra\u0107 planu klasy", it) },
    )
}

/** The substitutions page, after the class list and timetable, which place rows without a class. */
internal suspend fun subsJob(
    sidebar: Job?,
    timetable: Job?,
    coordinator: SyncCoordinator,
    ok: MutableSet<String>,
    failed: ConcurrentHashMap<String, Throwable>,
) {
    // Waits for the class list, then the timetable; either is null when not read in this sync.
    sidebar?.join()
    timetable?.join()
    coordinator.substitutionsImpl.sync().fold({ ok.add("subs") }, { failed["subs"] = it })
}

/** Both RSS feeds. */
internal suspend fun annsJob(
    coordinator: SyncCoordinator,
    ok: MutableSet<String>,
    failed: ConcurrentHashMap<String, Throwable>,
) {
    coordinator.announcementsRepo.refresh().fold({ ok.add("anns") }, { failed["anns"] = it })
}
