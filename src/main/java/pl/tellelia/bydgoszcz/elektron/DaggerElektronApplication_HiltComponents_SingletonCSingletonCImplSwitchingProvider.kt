/*
 * Builds every application-wide service by number: get switches on id and constructs the matching
 * object, taking each dependency from the caching providers held by singletonCImpl. Those
 * providers wrap instances of this class in DoubleCheck or SingleCheck, so each branch normally
 * runs once per singletonCImpl and later requests get the cached result; calling get directly
 * would build a second copy. Ids 0, 9, 23 and 24 return worker assisted factories rather than
 * services. The shared HTTP client (id 6) and the Room database (id 7) are configured here with
 * their cache, timeouts and migration rules. Any id outside 0 to 35 throws AssertionError.
 */
package pl.tellelia.bydgoszcz.elektron

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.Preconditions.checkNotNullFromProvides
import dagger.internal.Provider

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import pl.tellelia.bydgoszcz.elektron.data.local.AppDatabase
import pl.tellelia.bydgoszcz.elektron.data.local.DatabaseMigrations
import pl.tellelia.bydgoszcz.elektron.data.remote.http.ServerOverride
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.AnnouncementsSource
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseRssAnnouncementsSource
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseSubstitutionsSource
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseTimetableSource
import pl.tellelia.bydgoszcz.elektron.data.repository.AndroidNetworkStatus
import pl.tellelia.bydgoszcz.elektron.data.repository.AnnouncementsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.FavoriteAnnouncementsStore
import pl.tellelia.bydgoszcz.elektron.data.repository.LessonNotesRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.NotificationsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.SubstitutionsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.TimetableRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitLiveRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitPreferencesRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitSchoolDay
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitStopCatalog
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitWalkingRepository
import pl.tellelia.bydgoszcz.elektron.data.update.NoUpdateInstaller
import pl.tellelia.bydgoszcz.elektron.data.update.UpdateRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.domain.repository.NotificationsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SubstitutionsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.domain.usecase.ClassSelection
import pl.tellelia.bydgoszcz.elektron.widget.WidgetUpdater
import pl.tellelia.bydgoszcz.elektron.work.DeveloperTools
import pl.tellelia.bydgoszcz.elektron.work.LessonReminderScheduler
import pl.tellelia.bydgoszcz.elektron.work.LiveLessonScheduler
import pl.tellelia.bydgoszcz.elektron.work.LocalNotificationSink
import pl.tellelia.bydgoszcz.elektron.work.NoteReminderScheduler
import pl.tellelia.bydgoszcz.elektron.work.NotificationSink
import pl.tellelia.bydgoszcz.elektron.work.SubstitutionNotifier
import pl.tellelia.bydgoszcz.elektron.work.SyncScheduler
import pl.tellelia.bydgoszcz.elektron.work.UpdateNotifier

class `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(
  @JvmField val singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val id: Int,
) : Provider<Any> {
  override fun `get`(): Any = when (id) {
    // Factory for NoteReminderWorker; ids 0 and 9 share the $1 class and pass it 0 or 1 as
    // factoryId to choose the worker.
    0 -> `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider$1`(this, 0)

    // The note reminder scheduler needs the notes, settings, timetable and local notification
    // sink. Requesting it builds any of those not yet made, including the database and HTTP client
    // behind the timetable.
    1 -> {
      val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
      val lessonNotes = singletonCImpl.lessonNotesRepositoryProvider.get() as LessonNotesRepository
      val settings = singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository
      val timetable = singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository
      val sink = singletonCImpl.localNotificationSinkProvider.get() as LocalNotificationSink
      NoteReminderScheduler(context, lessonNotes, settings, timetable, sink)
    }

    2 -> LessonNotesRepository(
      ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
    )

    3 -> SettingsRepositoryImpl(
      ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
    )

    4 -> {
      val source = singletonCImpl.zseTimetableSourceProvider.get() as ZseTimetableSource
      // Every DAO comes from the same cached AppDatabase. checkNotNullFromProvides throws
      // NullPointerException if a DAO method returns null, instead of passing null into the
      // repository.
      val schoolClassDao = (singletonCImpl.provideDatabaseProvider.get() as AppDatabase).schoolClassDao()
      checkNotNullFromProvides(schoolClassDao)
      val teacherDao = (singletonCImpl.provideDatabaseProvider.get() as AppDatabase).teacherDao()
      checkNotNullFromProvides(teacherDao)
      val roomDao = (singletonCImpl.provideDatabaseProvider.get() as AppDatabase).roomDao()
      checkNotNullFromProvides(roomDao)
      val lessonDao = (singletonCImpl.provideDatabaseProvider.get() as AppDatabase).lessonDao()
      checkNotNullFromProvides(lessonDao)
      val lessonGroupDao = (singletonCImpl.provideDatabaseProvider.get() as AppDatabase).lessonGroupDao()
      checkNotNullFromProvides(lessonGroupDao)
      val substitutionDao = (singletonCImpl.provideDatabaseProvider.get() as AppDatabase).substitutionDao()
      checkNotNullFromProvides(substitutionDao)
      val database = singletonCImpl.provideDatabaseProvider.get() as AppDatabase
      TimetableRepositoryImpl(source, schoolClassDao, teacherDao, roomDao, lessonDao, lessonGroupDao,
          substitutionDao, database)
    }

    // The timetable source reuses the shared client, so it is subject to the same cache, timeouts
    // and interceptors.
    5 -> ZseTimetableSource(singletonCImpl.provideOkHttpClientProvider.get() as OkHttpClient)

    6 -> {
      val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
      // The HTTP cache lives under the app's cache directory, which Android may clear when storage
      // runs low, so cached responses can vanish at any time.
      val cacheDir = context.cacheDir
      val loggingInterceptor = HttpLoggingInterceptor()
      // BASIC logs one line per request and per response (method, URL, status, size and time) but
      // no headers or bodies.
      loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
      val builder = OkHttpClient.Builder()
      // The cache is kept in cacheDir/http with a limit of HTTP_CACHE_BYTES, 10 × 1024 × 1024 =
      // 10,485,760 bytes; past that size OkHttp evicts the least recently used entries.
      builder.cache(Cache(File(cacheDir, "http"), HTTP_CACHE_BYTES))
      // Application interceptors run in the order added. This one replaces any User-Agent header
      // on every request first, the logger then prints the request, and ServerOverride runs last.
      // So whatever ServerOverride changes in the request is not in the logged request line, and
      // the cache sees the request as ServerOverride leaves it.
      builder.addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("User-Agent", "eLektron/1.0.2 (+https://elektron-dev.example)").build())
      }
      builder.addInterceptor(loggingInterceptor)
      builder.addInterceptor(ServerOverride)
      // Each limit is kept in milliseconds, so 15 s becomes 15000.
      val unit = TimeUnit.SECONDS
      // callTimeout caps the whole call at 45 s, covering connect, write, read and redirects. A
      // call with 10 s to connect, 10 s to write and 28 s to read stays within each phase limit
      // but fails at 48 s > 45 s.
      builder.connectTimeout(15L, unit)
      builder.readTimeout(30L, unit)
      builder.writeTimeout(15L, unit)
      builder.callTimeout(45L, unit)
      // With retries off, a failed connection or a stale pooled connection is reported to the
      // caller at once instead of being tried again on another route.
      builder.retryOnConnectionFailure(false)
      // Redirects are still followed within one scheme, but a redirect between HTTP and HTTPS is
      // returned to the caller as the raw redirect response.
      builder.followSslRedirects(false)
      builder.build()
    }

    7 -> {
      val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
      // The file name fixes where data lives; a different name starts a new, empty database and
      // leaves the old file in place.
      val builder: RoomDatabase.Builder<AppDatabase> =
          Room.databaseBuilder(context, AppDatabase::class.java, "elektron.db")
      val migrations: Array<Migration> = DatabaseMigrations.ALL
      // Each migration in DatabaseMigrations.ALL is registered. An upgrade that no chain of them
      // covers makes Room throw when the database opens. A downgrade, where the file is newer than
      // the code, deletes and recreates the database.
      val database = builder.addMigrations(*migrations)
          .fallbackToDestructiveMigrationOnDowngrade().build()
      // build() does not open the file, so migrations and any downgrade wipe happen on the first
      // query, not here.
      checkNotNullFromProvides(database)
      database
    }

    8 -> LocalNotificationSink(
      ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository
    )

    // Factory for SyncWorker: the same class as id 0, given factoryId 1.
    9 -> `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider$1`(this, 1)

    // Kotlin evaluates these ten arguments left to right, and any not yet built are created in
    // that order. On the first request this pulls in the database, the HTTP client, both scheduler
    // chains and the widget updater.
    10 -> SyncCoordinator(
      singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
          singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
          singletonCImpl.substitutionsRepositoryImplProvider.get() as SubstitutionsRepository,
          singletonCImpl.announcementsRepositoryImplProvider.get() as AnnouncementsRepositoryImpl,
          singletonCImpl.notificationsRepositoryImplProvider.get() as NotificationsRepository,
          singletonCImpl.substitutionNotifierProvider.get() as SubstitutionNotifier,
          singletonCImpl.localNotificationSinkProvider.get() as NotificationSink,
          singletonCImpl.widgetUpdaterProvider.get() as WidgetUpdater,
          singletonCImpl.lessonReminderSchedulerProvider.get() as LessonReminderScheduler,
          singletonCImpl.provideDatabaseProvider.get() as AppDatabase
    )

    11 -> {
      val source = singletonCImpl.zseSubstitutionsSourceProvider.get() as ZseSubstitutionsSource
      // The same cached database supplies the substitution DAO and is passed in whole; the
      // timetable repository (id 4) takes a substitution DAO from this database as well.
      val substitutionDao = (singletonCImpl.provideDatabaseProvider.get() as AppDatabase).substitutionDao()
      checkNotNullFromProvides(substitutionDao)
      val database = singletonCImpl.provideDatabaseProvider.get() as AppDatabase
      SubstitutionsRepositoryImpl(source, substitutionDao, database)
    }

    12 -> ZseSubstitutionsSource(singletonCImpl.provideOkHttpClientProvider.get() as OkHttpClient)

    // The RSS source is cast to AnnouncementsSource, so the repository sees it only through that
    // type; the favourites store and the notifications repository are also built here if needed.
    13 -> {
      val source = singletonCImpl.zseRssAnnouncementsSourceProvider.get() as AnnouncementsSource
      val announcementDao = (singletonCImpl.provideDatabaseProvider.get() as AppDatabase).announcementDao()
      checkNotNullFromProvides(announcementDao)
      val database = singletonCImpl.provideDatabaseProvider.get() as AppDatabase
      val store = singletonCImpl.favoriteAnnouncementsStoreProvider.get() as FavoriteAnnouncementsStore
      val notifications = singletonCImpl.notificationsRepositoryImplProvider.get() as NotificationsRepository
      AnnouncementsRepositoryImpl(source, announcementDao, database, store, notifications)
    }

    14 -> ZseRssAnnouncementsSource(singletonCImpl.provideOkHttpClientProvider.get() as OkHttpClient)

    15 -> FavoriteAnnouncementsStore(
      ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
    )

    // The notifications repository needs only two DAOs from the shared database and no HTTP
    // client.
    16 -> {
      val notificationDao = (singletonCImpl.provideDatabaseProvider.get() as AppDatabase).notificationDao()
      checkNotNullFromProvides(notificationDao)
      val syncStateDao = (singletonCImpl.provideDatabaseProvider.get() as AppDatabase).syncStateDao()
      checkNotNullFromProvides(syncStateDao)
      NotificationsRepositoryImpl(notificationDao, syncStateDao)
    }

    // The substitution notifier shares the settings, timetable and sink instances with the sync
    // coordinator that receives it.
    17 -> SubstitutionNotifier(
      singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
          singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
          singletonCImpl.localNotificationSinkProvider.get() as NotificationSink
    )

    18 -> WidgetUpdater(
      ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
    )

    // The lesson reminder scheduler takes the note reminder (id 1) and live lesson (id 20)
    // schedulers, so building it first builds both of them and their inputs.
    19 -> LessonReminderScheduler(
      ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
          singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
          singletonCImpl.noteReminderSchedulerProvider.get() as NoteReminderScheduler,
          singletonCImpl.liveLessonSchedulerProvider.get() as LiveLessonScheduler
    )

    20 -> LiveLessonScheduler(
      ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
          singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
          singletonCImpl.lessonNotesRepositoryProvider.get() as LessonNotesRepository
    )

    // The update notifier depends on the update repository (id 22), which in turn needs the HTTP
    // client, the sync-state DAO and settings.
    21 -> UpdateNotifier(
      ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
          singletonCImpl.updateRepositoryImplProvider.get() as UpdateRepositoryImpl
    )

    22 -> {
      val client = singletonCImpl.provideOkHttpClientProvider.get() as OkHttpClient
      val syncStateDao = (singletonCImpl.provideDatabaseProvider.get() as AppDatabase).syncStateDao()
      checkNotNullFromProvides(syncStateDao)
      val settings = singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository
      UpdateRepositoryImpl(client, syncStateDao, settings)
    }

    // Ids 23 and 24 return one factory class per widget worker, each holding this provider so it
    // can reach the widget updater later.
    23 -> `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider$3`(this)

    24 -> `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider$4`(this)

    25 -> SyncScheduler(
      ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
    )

    26 -> TransitPreferencesRepository(
      ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
    )

    27 -> AndroidNetworkStatus(
      ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
    )

    // ClassSelection wraps SyncCoordinator, so ids 28 and 10 are built together on first use.
    28 -> ClassSelection(singletonCImpl.syncCoordinatorProvider.get() as SyncCoordinator)

    // Developer tools take the settings, timetable, substitutions, announcements and notifications
    // repositories plus the sink and widget updater, so they share those instances with the sync
    // coordinator.
    29 -> DeveloperTools(
      singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
          singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
          singletonCImpl.substitutionsRepositoryImplProvider.get() as SubstitutionsRepository,
          singletonCImpl.announcementsRepositoryImplProvider.get() as AnnouncementsRepositoryImpl,
          singletonCImpl.localNotificationSinkProvider.get() as NotificationSink,
          singletonCImpl.widgetUpdaterProvider.get() as WidgetUpdater,
          singletonCImpl.notificationsRepositoryImplProvider.get() as NotificationsRepository
    )

    // The stop catalog gets both the context and the shared HTTP client.
    30 -> TransitStopCatalog(
      ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          singletonCImpl.provideOkHttpClientProvider.get() as OkHttpClient
    )

    // The catalog is cached, so the journey repository and TransitViewModel use one catalog
    // instance.
    31 -> {
      val client = singletonCImpl.provideOkHttpClientProvider.get() as OkHttpClient
      val catalog = singletonCImpl.transitStopCatalogProvider.get() as TransitStopCatalog
      val walking = singletonCImpl.transitWalkingRepositoryProvider.get() as TransitWalkingRepository
      val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
      TransitJourneyRepository(client, catalog, walking, context)
    }

    32 -> {
      val client = singletonCImpl.provideOkHttpClientProvider.get() as OkHttpClient
      val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
      TransitWalkingRepository(context, client)
    }

    33 -> TransitSchoolDay(singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
        singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository)

    34 -> TransitLiveRepository(singletonCImpl.provideOkHttpClientProvider.get() as OkHttpClient)

    // It has no dependencies but is still cached, so every UpdateViewModel gets the same instance.
    35 -> NoUpdateInstaller()

    else -> throw AssertionError(id)
  }
}

/** Size limit of the shared client's response cache. */
private const val HTTP_CACHE_BYTES = 10L * 1024 * 1024
