package pl.tellelia.bydgoszcz.elektron.work

import android.content.Context
import android.util.Log
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.CancellationException
import pl.tellelia.bydgoszcz.elektron.domain.repository.NotificationsRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncRequest

/**
 * Okresowa synchronizacja w tle (zaplanowana przez [SyncScheduler]): wszystkie źródła, a po niej
 * sprawdzenie aktualizacji. Nieudane źródła dają ponowienie, najwyżej [MAX_RETRIES] razy.
 */
@HiltWorker
class SyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val coordinator: SyncCoordinator,
    private val notifications: NotificationsRepository,
    private val updateNotifier: UpdateNotifier,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Until the first sync in the app (class choice) has finished there is nothing to keep
        // fresh in the background.
        if (!notifications.isInitialSyncDone()) return Result.success()
        // Only this outcome decides the worker's result. The update check below runs whatever it
        // was.
        val outcome = coordinator.sync(SyncRequest.full())
        try {
            updateNotifier.notifyIfAvailable()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("SyncWorker", "Nie udało się sprawdzić aktualizacji", e)
        }
        return when {
            outcome.isSuccess -> Result.success()
            // runAttemptCount starts at 0, so runs 0, 1 and 2 ask for a retry and the fourth
            // failed run reports failure.
            runAttemptCount < MAX_RETRIES -> Result.retry()
            else -> Result.failure()
        }
    }

    private companion object {
        const val MAX_RETRIES = 3
    }
}
