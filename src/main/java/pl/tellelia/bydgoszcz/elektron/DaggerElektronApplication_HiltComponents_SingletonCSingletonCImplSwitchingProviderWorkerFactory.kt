/*
 * Creates WorkManager workers for two worker classes through one assisted-factory type.
 * HiltWorkerFactory picks this factory by worker class name and calls create with the context and
 * parameters WorkManager supplies. The other constructor arguments are read from singletonCImpl's
 * cached providers at that moment, so each worker is new but the services it gets are shared.
 */
package pl.tellelia.bydgoszcz.elektron

import android.content.Context

import androidx.hilt.work.WorkerAssistedFactory
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import pl.tellelia.bydgoszcz.elektron.domain.repository.NotificationsRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.work.NoteReminderScheduler
import pl.tellelia.bydgoszcz.elektron.work.NoteReminderWorker
import pl.tellelia.bydgoszcz.elektron.work.SyncWorker
import pl.tellelia.bydgoszcz.elektron.work.UpdateNotifier

// One factory type for two workers: factoryId 0 builds NoteReminderWorker, any other SyncWorker.
class `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider$1`(
  @JvmField val switchingProvider:
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`,
  @JvmField val factoryId: Int,
) : WorkerAssistedFactory<ListenableWorker> {
  /**
   * Dependencies are fetched on each call, so the first worker to run may be the one that builds
   * the note reminder or sync graph.
   */
  override fun create(context: Context, parameters: WorkerParameters): ListenableWorker = when (factoryId) {
    0 -> NoteReminderWorker(
      context, parameters,
          switchingProvider.singletonCImpl.noteReminderSchedulerProvider.get() as NoteReminderScheduler
    )
    else -> {
      val singletonCImpl = switchingProvider.singletonCImpl
      SyncWorker(
        context, parameters, singletonCImpl.syncCoordinatorProvider.get() as SyncCoordinator,
            singletonCImpl.notificationsRepositoryImplProvider.get() as NotificationsRepository,
            singletonCImpl.updateNotifierProvider.get() as UpdateNotifier
      )
    }
  }
}
