package pl.tellelia.bydgoszcz.elektron.presentation.common

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.data.repository.LessonNotesRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitPreferencesRepository
import pl.tellelia.bydgoszcz.elektron.data.update.UpdateRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.AppVersion
import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.StartScreen
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.ThemeMode
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.work.LessonReminderScheduler
import pl.tellelia.bydgoszcz.elektron.work.NoteReminderScheduler

/**
 * What the whole app shows before any screen: which of setup, groups onboarding and the main
 * pager, the theme, the tab to open and the changelog since the version last opened.
 */
class ElektronAppViewModel(
    private val settings: SettingsRepository,
    private val timetable: TimetableRepository,
    private val sync: SyncCoordinator,
    private val lessonReminders: LessonReminderScheduler,
    private val noteReminders: NoteReminderScheduler,
    private val lessonNotes: LessonNotesRepository,
    transitPreferences: TransitPreferencesRepository,
) : ViewModel() {

    data class AppState(
        /** False until the stored settings are read; the app shows a spinner until then. */
        val isReady: Boolean = false,
        val selectedClassId: String? = null,
        val groupsConfiguredFor: String? = null,
        val themeMode: ThemeMode = ThemeMode.SYSTEM,
        val dynamicColor: Boolean = false,
        val accent: AccentSetting = AccentSetting(),
        val look: LookSetting = LookSetting(),
        val changelogToShow: List<String> = emptyList(),
        /** The route the pager opens on; null for the first tab. */
        val startRoute: String? = null,
    )

    private data class Choice(val classId: String?, val groupsFor: String?, val startRoute: String?)

    private data class Looks(val themeMode: ThemeMode, val dynamicColor: Boolean, val accent: AccentSetting, val look: LookSetting)

    /**
     * The settings are read in two groups because the typed combine overloads take at most five
     * flows, and eight are needed here. The start route is worked out when one of these three
     * settings emits. It is not worked out again as the day goes on.
     */
    private val choice = combine(settings.selectedClassId, settings.groupsConfiguredFor, settings.startScreen) { id, groups, start ->
        Choice(id, groups, startRoute(id, start))
    }

    private val looks = combine(settings.themeMode, settings.dynamicColor, settings.accent, settings.look) { mode, dynamic, accent, look ->
        Looks(mode, dynamic, accent, look)
    }

    /**
     * combine waits until every flow has emitted once. So isReady turns true only after all eight
     * settings and the last seen code have been read.
     */
    val state: StateFlow<AppState> = combine(choice, looks, settings.lastSeenVersionCode) { c, l, lastSeen ->
        AppState(
            isReady = true,
            selectedClassId = c.classId,
            groupsConfiguredFor = c.groupsFor,
            themeMode = l.themeMode,
            dynamicColor = l.dynamicColor,
            accent = l.accent,
            look = l.look,
            changelogToShow = Changelog.since(lastSeen),
            startRoute = c.startRoute,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, AppState())

    /**
     * Stays null until both the subject styles and the timetable look have emitted.
     */
    val personalization: StateFlow<Personalization?> =
        combine(settings.subjectStyles, settings.timetableLook) { styles, look -> Personalization(styles, look) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Whether the transit tab is shown; the departures shortcut follows it. */
    val transitVisible: StateFlow<Boolean> = transitPreferences.preferences.map { it.visible }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    init {
        // After this write the stored code equals the installed one, so since() returns nothing
        // for this version.
        viewModelScope.launch {
            // A fresh install has nothing new to tell; only later versions show the changelog.
            if (settings.lastSeenVersionCode.first() == 0) settings.setLastSeenVersionCode(Changelog.VERSION_CODE)
        }
        // Reminders are planned anew on every start, since alarms do not survive an update.
        viewModelScope.launch {
            try {
                lessonReminders.reschedule()
                noteReminders.reschedule()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine still stops with its scope; any other
                // failure is only logged. Both calls share one try, so a failure in the lesson
                // reminders also skips the note reminders.
                throw e
            } catch (e: Exception) {
                Log.w("ElektronAppViewModel", "Nie udało się zaplanować przypomnień", e)
            }
        }
    }

    fun markChangelogSeen() {
        // Storing the installed code makes since() empty, so the next state carries no changelog.
        viewModelScope.launch { settings.setLastSeenVersionCode(Changelog.VERSION_CODE) }
    }

    /**
     * The tab for [start]; [StartScreen.SMART] opens the timetable while the class has lessons
     * today and the last one has not ended, the dashboard otherwise.
     */
    private suspend fun startRoute(classId: String?, start: StartScreen): String? = when (start) {
        // The timetable opens from 30 minutes before the first lesson until the last one ends.
        // Lessons from 8:00 to 14:30 give the timetable from 7:30 through 14:29 and the dashboard
        // from 14:30. With no class, or no lessons today, the result is always the dashboard.
        StartScreen.SMART -> {
            val now = AppClock.now()
            val lessons = if (classId == null) emptyList() else timetable.lessonsForDate(classId, now.toLocalDate()).first()
            val first = lessons.minOfOrNull { it.timeFrom }
            val last = lessons.maxOfOrNull { it.timeTo }
            if (first != null && last != null && now.toLocalTime() >= first.minusMinutes(30) && now.toLocalTime() < last) "timetable" else "dashboard"
        }
        else -> start.key
    }
}

/** The app's release notes: changes by version code, newest last. */
object Changelog {
    /** Code of the installed version: major·10000 + minor·100 + patch. */
    val VERSION_CODE: Int = AppVersion.parse(UpdateRepositoryImpl.INSTALLED_VERSION)
        ?.let { it.major * 10_000 + it.minor * 100 + it.patch } ?: 0

    /**
     * Pairs of a version code and its changes. since() keeps the codes above lastSeen up to
     * VERSION_CODE. For example, 1.2.3 is 10203, so lastSeen 10203 with 1.3.0 installed takes
     * codes 10204 to 10300. An unparsable installed version gives a code of 0, which leaves that
     * range empty.
     */
    private val ENTRIES: List<Pair<Int, List<String>>> = emptyList()

    /** The changes of the versions after [lastSeen] up to the installed one. */
    fun since(lastSeen: Int): List<String> =
        if (lastSeen == 0) emptyList() else ENTRIES.filter { it.first in (lastSeen + 1)..VERSION_CODE }.flatMap { it.second }
}
