/*
 * Constructs each ViewModel by id for ViewModelCImpl. Every branch reads its repositories and
 * services from singletonCImpl's cached providers, so all ViewModels share the same instances.
 * Only GroupsViewModel and LessonNotesViewModel also take the SavedStateHandle held by
 * viewModelCImpl. Nothing is cached here: each get returns a new ViewModel. The ids follow the
 * field order of ViewModelCImpl, and any other id throws AssertionError.
 */
package pl.tellelia.bydgoszcz.elektron

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.Provider

import pl.tellelia.bydgoszcz.elektron.data.repository.AndroidNetworkStatus
import pl.tellelia.bydgoszcz.elektron.data.repository.AnnouncementsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.LessonNotesRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitLiveRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitPreferencesRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitSchoolDay
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitStopCatalog
import pl.tellelia.bydgoszcz.elektron.data.update.NoUpdateInstaller
import pl.tellelia.bydgoszcz.elektron.data.update.UpdateRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.domain.repository.NotificationsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SubstitutionsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.domain.usecase.ClassSelection
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronAppViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.common.UpdateViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.setup.SetupViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.subjects.SubjectsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.substitutions.SubstitutionsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.TimetableViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel
import pl.tellelia.bydgoszcz.elektron.widget.WidgetUpdater
import pl.tellelia.bydgoszcz.elektron.work.DeveloperTools
import pl.tellelia.bydgoszcz.elektron.work.LessonReminderScheduler
import pl.tellelia.bydgoszcz.elektron.work.LiveLessonScheduler
import pl.tellelia.bydgoszcz.elektron.work.NoteReminderScheduler

class `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(
  @JvmField val singletonCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val viewModelCImpl: `DaggerElektronApplication_HiltComponents_SingletonC$ViewModelCImpl`,
  @JvmField val id: Int,
) : Provider<Any> {
  override fun `get`(): Any = when (id) {
    // Whichever ViewModel first requests a singleton builds it. Opening announcements first, for
    // example, creates the RSS source, database, favourites store, notifications repository and
    // the whole sync coordinator graph.
    0 -> AnnouncementsViewModel(singletonCImpl.announcementsRepositoryImplProvider.get() as AnnouncementsRepositoryImpl,
        singletonCImpl.syncCoordinatorProvider.get() as SyncCoordinator,
        singletonCImpl.androidNetworkStatusProvider.get() as AndroidNetworkStatus)

    // The dashboard reads from seven singletons, including the update repository, so it also
    // builds the update path if nothing has yet.
    1 -> DashboardViewModel(singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
        singletonCImpl.substitutionsRepositoryImplProvider.get() as SubstitutionsRepository,
        singletonCImpl.announcementsRepositoryImplProvider.get() as AnnouncementsRepositoryImpl,
        singletonCImpl.notificationsRepositoryImplProvider.get() as NotificationsRepository,
        singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
        singletonCImpl.updateRepositoryImplProvider.get() as UpdateRepositoryImpl,
        singletonCImpl.syncCoordinatorProvider.get() as SyncCoordinator)

    // Apart from TransitViewModel, this is the only ViewModel here that receives the transit
    // preferences.
    2 -> ElektronAppViewModel(singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
        singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
        singletonCImpl.syncCoordinatorProvider.get() as SyncCoordinator,
        singletonCImpl.lessonReminderSchedulerProvider.get() as LessonReminderScheduler,
        singletonCImpl.noteReminderSchedulerProvider.get() as NoteReminderScheduler,
        singletonCImpl.lessonNotesRepositoryProvider.get() as LessonNotesRepository,
        singletonCImpl.transitPreferencesRepositoryProvider.get() as TransitPreferencesRepository)

    // The handle belongs to this ViewModel's own component, so each GroupsViewModel sees only its
    // own saved state and arguments.
    3 -> GroupsViewModel(singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
        singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
        singletonCImpl.notificationsRepositoryImplProvider.get() as NotificationsRepository,
        singletonCImpl.syncCoordinatorProvider.get() as SyncCoordinator,
        singletonCImpl.widgetUpdaterProvider.get() as WidgetUpdater, viewModelCImpl.savedStateHandle)

    // It takes the same per-ViewModel handle as GroupsViewModel, passed fourth, between the widget
    // updater and the timetable.
    4 -> LessonNotesViewModel(singletonCImpl.lessonNotesRepositoryProvider.get() as LessonNotesRepository,
        singletonCImpl.noteReminderSchedulerProvider.get() as NoteReminderScheduler,
        singletonCImpl.widgetUpdaterProvider.get() as WidgetUpdater,
        viewModelCImpl.savedStateHandle,
        singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
        singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
        singletonCImpl.liveLessonSchedulerProvider.get() as LiveLessonScheduler)

    // SettingsViewModel takes the most inputs, ten, among them developer tools and ClassSelection,
    // so it pulls in the sync coordinator and the update repository. It is the only one here given
    // the application context directly.
    5 -> SettingsViewModel(singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
        singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
        singletonCImpl.classSelectionProvider.get() as ClassSelection,
        singletonCImpl.updateRepositoryImplProvider.get() as UpdateRepositoryImpl,
        singletonCImpl.widgetUpdaterProvider.get() as WidgetUpdater,
        singletonCImpl.lessonReminderSchedulerProvider.get() as LessonReminderScheduler,
        singletonCImpl.notificationsRepositoryImplProvider.get() as NotificationsRepository,
        singletonCImpl.developerToolsProvider.get() as DeveloperTools,
        singletonCImpl.liveLessonSchedulerProvider.get() as LiveLessonScheduler,
        ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))

    // ClassSelection and the coordinator passed here wrap and are the same SyncCoordinator
    // instance.
    6 -> SetupViewModel(singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
        singletonCImpl.classSelectionProvider.get() as ClassSelection,
        singletonCImpl.syncCoordinatorProvider.get() as SyncCoordinator,
        singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository)

    7 -> SubjectsViewModel(singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
        singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
        singletonCImpl.widgetUpdaterProvider.get() as WidgetUpdater)

    8 -> SubstitutionsViewModel(singletonCImpl.substitutionsRepositoryImplProvider.get() as SubstitutionsRepository,
        singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
        singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
        singletonCImpl.syncCoordinatorProvider.get() as SyncCoordinator)

    9 -> TimetableViewModel(singletonCImpl.settingsRepositoryImplProvider.get() as SettingsRepository,
        singletonCImpl.timetableRepositoryImplProvider.get() as TimetableRepository,
        singletonCImpl.syncCoordinatorProvider.get() as SyncCoordinator)

    // TransitViewModel uses only the transit singletons; the school-day helper among them reads
    // settings and the timetable itself.
    10 -> TransitViewModel(singletonCImpl.transitPreferencesRepositoryProvider.get() as TransitPreferencesRepository,
        singletonCImpl.transitStopCatalogProvider.get() as TransitStopCatalog,
        singletonCImpl.transitJourneyRepositoryProvider.get() as TransitJourneyRepository,
        singletonCImpl.transitSchoolDayProvider.get() as TransitSchoolDay,
        singletonCImpl.transitLiveRepositoryProvider.get() as TransitLiveRepository)

    // The installer provider is cached, so every UpdateViewModel gets the same NoUpdateInstaller.
    11 -> UpdateViewModel(singletonCImpl.noUpdateInstallerProvider.get() as NoUpdateInstaller)

    else -> throw AssertionError(id)
  }
}
