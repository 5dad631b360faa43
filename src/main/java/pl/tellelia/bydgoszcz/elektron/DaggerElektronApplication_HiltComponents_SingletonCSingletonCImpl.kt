package pl.tellelia.bydgoszcz.elektron

import androidx.work.`NetworkType$EnumUnboxingLocalUtility`

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.DoubleCheck
import dagger.internal.Provider
import dagger.internal.SingleCheck

import java.util.Collections

import okhttp3.ConnectionPool

import org.osmdroid.util.GarbageCollector

import pl.tellelia.bydgoszcz.elektron.data.repository.LessonNotesRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SubstitutionsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.widget.WidgetUpdater

/**
 * Application-wide component. Its ApplicationContextModule is the source of every Context the
 * providers pass on.
 */
class `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`(
  @JvmField val applicationContextModule: ApplicationContextModule,
) : `ElektronApplication_HiltComponents$SingletonC`() {
  @JvmField
  val singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl` =
      this

  /**
   * Fields are assigned top to bottom, and each comes after the fields its SwitchingProvider case
   * reads: the client before the sources, the database before the repositories,
   * liveLessonScheduler before lessonReminderScheduler. The number passed is that case, for
   * example 2 for LessonNotesRepository.
   */
  @JvmField
  val lessonNotesRepositoryProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 2)

  @JvmField
  val settingsRepositoryImplProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 3)

  @JvmField
  val provideOkHttpClientProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 6)

  @JvmField
  val zseTimetableSourceProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 5)

  @JvmField
  val provideDatabaseProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 7)

  @JvmField
  val timetableRepositoryImplProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 4)

  @JvmField
  val localNotificationSinkProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 8)

  @JvmField
  val noteReminderSchedulerProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 1)

  /**
   * SingleCheck caches the factory but, unlike DoubleCheck, may build it more than once if threads
   * race. The factories hold only a switching provider and an id.
   */
  @JvmField
  val noteReminderWorker_AssistedFactoryProvider: Provider<*> = SingleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 0))

  @JvmField
  val zseSubstitutionsSourceProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 12)

  @JvmField
  val substitutionsRepositoryImplProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 11)

  @JvmField
  val zseRssAnnouncementsSourceProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 14)

  @JvmField
  val favoriteAnnouncementsStoreProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 15)

  @JvmField
  val notificationsRepositoryImplProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 16)

  @JvmField
  val announcementsRepositoryImplProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 13)

  @JvmField
  val substitutionNotifierProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 17)

  @JvmField
  val widgetUpdaterProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 18)

  @JvmField
  val liveLessonSchedulerProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 20)

  @JvmField
  val lessonReminderSchedulerProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 19)

  @JvmField
  val syncCoordinatorProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 10)

  @JvmField
  val updateRepositoryImplProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 22)

  @JvmField
  val updateNotifierProvider: Provider<*> = `NetworkType$EnumUnboxingLocalUtility`.m(this, 21)

  /**
   * Case 9 is the SyncWorker factory.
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

  /**
   * DoubleCheck keeps one instance per component, even when several threads ask for it first at
   * the same time.
   */
  @JvmField
  val syncSchedulerProvider: Provider<*> = DoubleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 25))

  @JvmField
  val transitPreferencesRepositoryProvider: Provider<*> = DoubleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 26))

  @JvmField
  val androidNetworkStatusProvider: Provider<*> = DoubleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 27))

  @JvmField
  val classSelectionProvider: Provider<*> = DoubleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 28))

  @JvmField
  val developerToolsProvider: Provider<*> = DoubleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 29))

  @JvmField
  val transitStopCatalogProvider: Provider<*> = DoubleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 30))

  /**
   * Declared before transitJourneyRepositoryProvider because case 31 reads this field and
   * transitStopCatalogProvider.
   */
  @JvmField
  val transitWalkingRepositoryProvider: Provider<*> = DoubleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 32))

  @JvmField
  val transitJourneyRepositoryProvider: Provider<*> = DoubleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 31))

  @JvmField
  val transitSchoolDayProvider: Provider<*> = DoubleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 33))

  @JvmField
  val transitLiveRepositoryProvider: Provider<*> = DoubleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 34))

  @JvmField
  val noUpdateInstallerProvider: Provider<*> = DoubleCheck.provider(
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(this, 35))

  /**
   * No entries are contributed to this set.
   */
  override fun getDisableFragmentGetContextFix(): Set<Boolean> = Collections.emptySet()

  /**
   * The accessors below only return what the matching provider field gives out; they build nothing
   * themselves.
   */
  override fun lessonNotes(): LessonNotesRepository =
      lessonNotesRepositoryProvider.get() as LessonNotesRepository

  override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder =
      GarbageCollector(singletonCImpl)

  override fun serviceComponentBuilder(): ServiceComponentBuilder = ConnectionPool()

  override fun settings(): SettingsRepository = settingsRepositoryImplProvider.get() as SettingsRepository

  override fun substitutions(): SubstitutionsRepository =
      substitutionsRepositoryImplProvider.get() as SubstitutionsRepository

  override fun syncCoordinator(): SyncCoordinator = syncCoordinatorProvider.get() as SyncCoordinator

  override fun timetable(): TimetableRepository =
      timetableRepositoryImplProvider.get() as TimetableRepository

  override fun widgetUpdater(): WidgetUpdater = widgetUpdaterProvider.get() as WidgetUpdater
}
