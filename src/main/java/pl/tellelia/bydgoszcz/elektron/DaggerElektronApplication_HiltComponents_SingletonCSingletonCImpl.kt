/*
 * Application-wide Hilt component that owns one lazily created instance of each shared service and
 * hands them to activities, ViewModels, workers and ElektronApplication. Each field wraps a
 * SwitchingProvider with an id, and the id selects the construction branch in
 * SwitchingProvider.get. That branch reads its dependencies back from these same fields, so the
 * graph is built on demand the first time something asks for a piece of it. DoubleCheck makes most
 * services thread-safe singletons, while the four worker factories use SingleCheck. Child
 * components receive this object and reach every shared dependency through it.
 */
package pl.tellelia.bydgoszcz.elektron

import androidx.hilt.work.HiltWorkerFactory
import androidx.hilt.work.WorkerAssistedFactory
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory
import androidx.work.ListenableWorker

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.DoubleCheck
import dagger.internal.MapBuilder
import dagger.internal.Provider
import dagger.internal.SingleCheck

import java.util.Collections

import javax.inject.Provider as JavaxProvider

import pl.tellelia.bydgoszcz.elektron.data.repository.LessonNotesRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SubstitutionsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.widget.WidgetUpdater
import pl.tellelia.bydgoszcz.elektron.work.LessonReminderScheduler
import pl.tellelia.bydgoszcz.elektron.work.LiveLessonScheduler
import pl.tellelia.bydgoszcz.elektron.work.NoteReminderScheduler
import pl.tellelia.bydgoszcz.elektron.work.NotificationSink
import pl.tellelia.bydgoszcz.elektron.work.SyncScheduler

class `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`(
  @JvmField val applicationContextModule: ApplicationContextModule,
) : `ElektronApplication_HiltComponents$SingletonC`() {
  /**
   * Self-reference passed to the activity-retained and service component builders.
   */
  @JvmField
  val singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl` =
      this

  /**
   * Fields are declared so that each provider's dependencies come before it, which keeps the graph
   * free of cycles. Because every wrapper is lazy, constructing this object builds none of the
   * services, and the field order does not have to follow the ids.
   */
  @JvmField
  val lessonNotesRepositoryProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 2))

  /**
   * SettingsRepository (id 3) is the most widely shared input: the notification sink, the
   * schedulers, the sync coordinator, the update repository and most ViewModels take it.
   */
  @JvmField
  val settingsRepositoryImplProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 3))

  /**
   * One OkHttpClient (id 6) serves the timetable, substitutions, announcements, update and transit
   * code, so its cache, timeouts and interceptors apply to all of them.
   */
  @JvmField
  val provideOkHttpClientProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 6))

  @JvmField
  val zseTimetableSourceProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 5))

  /**
   * One AppDatabase (id 7) backs every repository that reads DAOs; Room does not open the file
   * until the first query.
   */
  @JvmField
  val provideDatabaseProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 7))

  @JvmField
  val timetableRepositoryImplProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 4))

  @JvmField
  val localNotificationSinkProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 8))

  @JvmField
  val noteReminderSchedulerProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 1))

  /**
   * SingleCheck caches the factory once made but takes no lock, so two threads racing on the first
   * get may each create one. The factories hold only a SwitchingProvider reference and, for one
   * class, an id.
   */
  @JvmField
  val noteReminderWorker_AssistedFactoryProvider: Provider<*> = SingleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 0))

  @JvmField
  val zseSubstitutionsSourceProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 12))

  @JvmField
  val substitutionsRepositoryImplProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 11))

  @JvmField
  val zseRssAnnouncementsSourceProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 14))

  @JvmField
  val favoriteAnnouncementsStoreProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 15))

  @JvmField
  val notificationsRepositoryImplProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 16))

  @JvmField
  val announcementsRepositoryImplProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 13))

  @JvmField
  val substitutionNotifierProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 17))

  @JvmField
  val widgetUpdaterProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 18))

  /**
   * The live-lesson scheduler (id 20) and the note reminder scheduler (id 1) are both inputs of
   * the lesson reminder scheduler (id 19) declared next.
   */
  @JvmField
  val liveLessonSchedulerProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 20))

  @JvmField
  val lessonReminderSchedulerProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 19))

  /**
   * SyncCoordinator (id 10) has the widest set of inputs. Its first get also builds settings,
   * timetable, substitutions, announcements, notifications, the substitution notifier, the
   * notification sink, the widget updater, the lesson reminder scheduler and the database, if they
   * do not exist yet.
   */
  @JvmField
  val syncCoordinatorProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 10))

  @JvmField
  val updateRepositoryImplProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 22))

  @JvmField
  val updateNotifierProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 21))

  /**
   * Ids 0 and 9 produce the same factory class, told apart only by the factoryId it receives.
   */
  @JvmField
  val syncWorker_AssistedFactoryProvider: Provider<*> = SingleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 9))

  @JvmField
  val widgetRefreshWorker_AssistedFactoryProvider: Provider<*> = SingleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 23))

  @JvmField
  val widgetTickWorker_AssistedFactoryProvider: Provider<*> = SingleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 24))

  @JvmField
  val syncSchedulerProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 25))

  @JvmField
  val transitPreferencesRepositoryProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 26))

  @JvmField
  val androidNetworkStatusProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 27))

  /**
   * ClassSelection depends on SyncCoordinator, so its first use builds the whole sync graph.
   */
  @JvmField
  val classSelectionProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 28))

  @JvmField
  val developerToolsProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 29))

  @JvmField
  val transitStopCatalogProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 30))

  @JvmField
  val transitWalkingRepositoryProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 32))

  /**
   * The journey repository (id 31) is built from the stop catalog (id 30) and the walking
   * repository (id 32), both declared above it.
   */
  @JvmField
  val transitJourneyRepositoryProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 31))

  @JvmField
  val transitSchoolDayProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 33))

  @JvmField
  val transitLiveRepositoryProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 34))

  @JvmField
  val noUpdateInstallerProvider: Provider<*> = DoubleCheck.provider<Any>(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 35))

  /**
   * Contributes no entries to this set, so the fragment context setting is left at Hilt's default.
   */
  override fun getDisableFragmentGetContextFix(): Set<Boolean> = Collections.emptySet()

  /**
   * Each accessor casts the untyped provider result; a field wired to the wrong id would surface
   * as a ClassCastException on first use, not when this component is constructed.
   */
  override fun lessonNotes(): LessonNotesRepository =
      lessonNotesRepositoryProvider.get() as LessonNotesRepository

  override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder =
      `DaggerElektronApplication_HiltComponents_SingletonC$ActivityRetainedCBuilder`(singletonCImpl)

  override fun serviceComponentBuilder(): ServiceComponentBuilder =
      `DaggerElektronApplication_HiltComponents_SingletonC$ServiceCBuilder`(singletonCImpl)

  override fun settings(): SettingsRepository = settingsRepositoryImplProvider.get() as SettingsRepository

  override fun substitutions(): SubstitutionsRepository =
      substitutionsRepositoryImplProvider.get() as SubstitutionsRepository

  override fun syncCoordinator(): SyncCoordinator = syncCoordinatorProvider.get() as SyncCoordinator

  override fun timetable(): TimetableRepository =
      timetableRepositoryImplProvider.get() as TimetableRepository

  override fun widgetUpdater(): WidgetUpdater = widgetUpdaterProvider.get() as WidgetUpdater

  override fun liveLessonScheduler(): LiveLessonScheduler =
      liveLessonSchedulerProvider.get() as LiveLessonScheduler

  override fun noteReminderScheduler(): NoteReminderScheduler =
      noteReminderSchedulerProvider.get() as NoteReminderScheduler

  /**
   * Property getters go to the provider on every read, but DoubleCheck returns the same instance
   * each time.
   */
  override val scheduler: LessonReminderScheduler
    get() = lessonReminderSchedulerProvider.get() as LessonReminderScheduler

  override val notificationSink: NotificationSink
    get() = localNotificationSinkProvider.get() as NotificationSink

  /**
   * Each injection builds a new HiltWorkerFactory, but its map holds the same four cached worker
   * factory providers, so every factory built this way resolves workers alike.
   */
  override fun injectElektronApplication(elektronApplication: ElektronApplication) {
    elektronApplication.workerFactory = hiltWorkerFactory()
    elektronApplication.syncScheduler = syncSchedulerProvider.get() as SyncScheduler
  }

  /**
   * Keys are worker class names, as WorkManager hands them to the factory; each value is the
   * SingleCheck provider of that worker's assisted factory.
   */
  @Suppress("UNCHECKED_CAST")
  private fun hiltWorkerFactory(): HiltWorkerFactory =
      WorkerFactoryModule_ProvideFactoryFactory.provideFactory(
          MapBuilder.newMapBuilder<String, JavaxProvider<WorkerAssistedFactory<out ListenableWorker>>>(4)
              .put("pl.tellelia.bydgoszcz.elektron.work.NoteReminderWorker",
                  noteReminderWorker_AssistedFactoryProvider as JavaxProvider<WorkerAssistedFactory<out ListenableWorker>>)
              .put("pl.tellelia.bydgoszcz.elektron.work.SyncWorker",
                  syncWorker_AssistedFactoryProvider as JavaxProvider<WorkerAssistedFactory<out ListenableWorker>>)
              .put("pl.tellelia.bydgoszcz.elektron.widget.WidgetRefreshWorker",
                  widgetRefreshWorker_AssistedFactoryProvider as JavaxProvider<WorkerAssistedFactory<out ListenableWorker>>)
              .put("pl.tellelia.bydgoszcz.elektron.widget.WidgetTickWorker",
                  widgetTickWorker_AssistedFactoryProvider as JavaxProvider<WorkerAssistedFactory<out ListenableWorker>>)
              .build())
}
