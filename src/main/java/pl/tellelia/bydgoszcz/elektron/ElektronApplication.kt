package pl.tellelia.bydgoszcz.elektron

import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration

import pl.tellelia.bydgoszcz.elektron.crash.CrashFileHandler
import pl.tellelia.bydgoszcz.elektron.launcher.refresh
import pl.tellelia.bydgoszcz.elektron.work.SyncScheduler

/**
 * The app: saves a report of any crash for the next start, gives WorkManager the Hilt worker
 * factory, plans the background sync and publishes the launcher shortcuts.
 */
class ElektronApplication : Hilt_ElektronApplication(), Configuration.Provider {
  /**
   * Injected during super.onCreate. workManagerConfiguration must not be read before that.
   */
  lateinit var workerFactory: HiltWorkerFactory

  lateinit var syncScheduler: SyncScheduler

  /**
   * Builds a new Configuration on every read. The injected factory lets workers receive Hilt
   * dependencies.
   */
  override val workManagerConfiguration: Configuration
    get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

  override fun onCreate() {
    // Installed before anything else runs, so a crash during start is saved too.
    Thread.setDefaultUncaughtExceptionHandler(
      CrashFileHandler(this, Thread.getDefaultUncaughtExceptionHandler()),
    )
    // Fields are injected here, so syncScheduler and workerFactory become usable only after this
    // line. A crash during injection is still saved by the handler above.
    super.onCreate()
    syncScheduler.schedule()
    refresh(this)
  }
}
