/*
 * A WorkManager worker that re-renders the widgets by calling the injected updater once per run,
 * with Hilt supplying the context and parameters through assisted injection.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import android.content.Context

import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * Re-renders the widgets through [WidgetUpdater.updateNow].
 */
@HiltWorker
class WidgetRefreshWorker @AssistedInject constructor(
    @Assisted ctx: Context,
    @Assisted params: WorkerParameters,
    private val updater: WidgetUpdater,
) : CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        updater.updateNow()
        // Success is reported whenever updateNow returns without throwing, so no retry is
        // requested.
        return Result.success()
    }
}
