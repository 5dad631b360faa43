/*
 * Launches one child coroutine in the given scope for each requested source and returns without
 * waiting for them. The sidebar job's handle is passed to the timetable, fallback and subs jobs,
 * and the timetable job's handle is passed to subs. All jobs share the concurrent `ok` set and
 * `failed` map to record their results.
 */
package pl.tellelia.bydgoszcz.elektron.domain.sync

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Orkiestracja współbieżnych zadań [SyncCoordinator.doSync]. */
class DoSyncJobsLambda(
    private val sources: Set<String>,
    private val classId: String?,
    private val coordinator: SyncCoordinator,
    private val ok: ConcurrentHashMap.KeySetView<String, Boolean>,
    private val failed: ConcurrentHashMap<String, Throwable>,
    private val classBefore: String?,
    private val notify: Boolean,
    private val request: SyncRequest,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val shPromise = if ("sidebar" in sources) {
            scope.launch { sidebarJob(coordinator, ok, failed) }
        } else null
        // Timetable work needs a class, so with a null `classId` this is null and subs receives no
        // timetable handle.
        val fastOrCurrent = if ("timetable" in sources && classId != null) {
            scope.launch {
                timetableJob(
                    shPromise,
                    coordinator,
                    classId,
                    classBefore,
                    notify,
                    request,
                    ok,
                    failed,
                )
            }
        } else null
        // The fallback runs only when the sidebar was requested and a class is known but timetable
        // was not requested.
        if (shPromise != null && classId != null && "timetable" !in sources) {
            scope.launch { fallbackJob(shPromise, coordinator, classId, classBefore, notify) }
        }
        // Either handle passed here may be null, depending on which sources were requested.
        if ("subs" in sources) scope.launch {
            subsJob(shPromise, fastOrCurrent, coordinator, ok, failed)
        }
        if ("anns" in sources) scope.launch { annsJob(coordinator, ok, failed) }
    }
}
