/*
 * WorkManager supplies the context and parameters through assisted injection, and Hilt provides
 * the updater. doWork hands updateNow to runTickUpdate.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * Worker odświeżający widżety w ramach cyklicznego ticku.
 */
@HiltWorker
class WidgetTickWorker @AssistedInject constructor(
    @Assisted ctx: Context,
    @Assisted params: WorkerParameters,
    private val updater: WidgetUpdater,
) : CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        runTickUpdate { updater.updateNow() }
        // Reached only when runTickUpdate returns normally, and success means WorkManager will not
        // retry this run.
        return Result.success()
    }
}
