package pl.tellelia.bydgoszcz.elektron.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Okresowa synchronizacja w tle: [SyncWorker] co godzinę, gdy jest sieć. Planowana przy starcie
 * aplikacji; już zaplanowana praca zostaje, więc kolejne starty jej nie przesuwają.
 */
class SyncScheduler(private val context: Context) {

    fun schedule() {
        val request = PeriodicWorkRequestBuilder<SyncWorker>(INTERVAL_MINUTES, TimeUnit.MINUTES)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // KEEP leaves work already queued under WORK_NAME untouched, so later app starts do not
        // restart the hourly period.
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    companion object {
        const val WORK_NAME = "elektron_sync"
        /**
         * Sixty minutes is above WorkManager's 15-minute minimum for periodic work.
         */
        private const val INTERVAL_MINUTES = 60L
    }
}
