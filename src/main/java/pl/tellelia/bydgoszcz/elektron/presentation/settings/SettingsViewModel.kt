/*
 * Backs the settings screen by folding about twenty repository flows into one eagerly started
 * `state`, while each `set*` call stores a single value through `writeSetting` and, for look or
 * live-lesson settings, then nudges the widget or the live-lesson scheduler. Update checks,
 * developer messages, developer dialogs, developer mode and reminder permissions sit in separate
 * flows beside `state`. Extension functions in this package write to these flows through the
 * internal `_updateStatus` and `_devMessage` fields and the public `devDialog`, and the UI
 * observes the read-only views.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.app.AlarmManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.crash.CrashReport
import pl.tellelia.bydgoszcz.elektron.crash.Diagnostics
import pl.tellelia.bydgoszcz.elektron.data.update.UpdateRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.QuietHours
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderSettings
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolClass
import pl.tellelia.bydgoszcz.elektron.domain.model.StartScreen
import pl.tellelia.bydgoszcz.elektron.domain.model.TimetableLook
import pl.tellelia.bydgoszcz.elektron.domain.model.UpdateChannel
import pl.tellelia.bydgoszcz.elektron.domain.model.WidgetLook
import pl.tellelia.bydgoszcz.elektron.domain.repository.AppUpdate
import pl.tellelia.bydgoszcz.elektron.domain.repository.NotificationsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.ThemeMode
import pl.tellelia.bydgoszcz.elektron.domain.repository.TimetableRepository
import pl.tellelia.bydgoszcz.elektron.domain.usecase.ClassSelection
import pl.tellelia.bydgoszcz.elektron.widget.WidgetUpdater
import pl.tellelia.bydgoszcz.elektron.work.DeveloperTools
import pl.tellelia.bydgoszcz.elektron.work.LessonReminderScheduler
import pl.tellelia.bydgoszcz.elektron.work.LiveLessonScheduler

/**
 * Ustawienia aplikacji: każdy zapis idzie przez [SettingsRepository], a ekran czyta [state].
 * Funkcje set* i dev* leżą w plikach obok (SettingsViewModelSet*, Save*, dev*).
 */
class SettingsViewModel(
    internal val settings: SettingsRepository,
    internal val timetable: TimetableRepository,
    internal val classSelection: ClassSelection,
    internal val updateRepo: UpdateRepositoryImpl,
    internal val widgetUpdater: WidgetUpdater,
    internal val reminders: LessonReminderScheduler,
    internal val notifications: NotificationsRepository,
    internal val developerTools: DeveloperTools,
    internal val liveLessons: LiveLessonScheduler,
    internal val context: Context,
) : ViewModel() {

    /**
     * The defaults are what the screen shows until every flow combined into `state` has emitted.
     * Parameters are filled positionally from `v[0]`..`v[20]`, so their order must match the flow
     * list in `state`.
     */
    data class State(
        val notifSubs: Boolean = true,
        val notifAnn: Boolean = false,
        val notifyNotices: Boolean = true,
        val notifyUpdates: Boolean = false,
        val liveNotifications: Boolean = false,
        val dynamicColor: Boolean = false,
        val quiet: QuietHours = QuietHours(),
        val reminder: ReminderSettings = ReminderSettings(),
        val themeMode: ThemeMode = ThemeMode.SYSTEM,
        val accent: AccentSetting = AccentSetting(),
        val baseLook: LookSetting = LookSetting(),
        val widgetLook: WidgetLook = WidgetLook(),
        val updateChannel: UpdateChannel = UpdateChannel.STABLE,
        val selectedClassId: String? = null,
        val classes: List<SchoolClass> = emptyList(),
        val startScreen: StartScreen = StartScreen.SMART,
        val timetableLook: TimetableLook = TimetableLook(),
        val showNextLesson: Boolean = true,
        val showSubstitutions: Boolean = true,
        val showAnnouncements: Boolean = true,
        val showDayEnd: Boolean = false,
    ) {
        /** The selected class as listed, or null before the class list is loaded. */
        val selectedClass: SchoolClass? get() = classes.firstOrNull { it.id == selectedClassId }
    }

    /**
     * Ostatni wynik ręcznego sprawdzenia aktualizacji.
     */
    sealed interface UpdateStatus {
        /**
         * Starts as Idle, becomes Checking as soon as `checkForUpdates` runs, then ends as
         * UpToDate, Available or Failed once the repository answers.
         */
        data object Idle : UpdateStatus
        data object Checking : UpdateStatus
        data object UpToDate : UpdateStatus
        data object Failed : UpdateStatus
        data class Available(val update: AppUpdate) : UpdateStatus
    }

    /** Dialogs of the developer page: own drafts, or pickers over past rows (id to title). */
    sealed interface DevDialog {
        /**
         * The two Custom dialogs carry nothing, while the pickers carry their rows. Those rows are
         * empty when loading past rows fails, because `devOpen*` swallows the error.
         */
        data object CustomSubstitution : DevDialog
        data object CustomAnnouncement : DevDialog
        data class Substitution(val items: List<pl.tellelia.bydgoszcz.elektron.domain.model.Substitution>) : DevDialog
        data class Announcement(val items: List<Pair<String, String>>) : DevDialog
    }

    /** Whether reminders can reach the user: notifications allowed, and exact alarms granted. */
    data class ReminderStatus(val canNotify: Boolean = true, val exactAlarms: Boolean = true)

    /**
     * `combine` over a list hands the lambda an `Array<Any?>` ordered like the list, and the casts
     * are unchecked. Moving a flow without moving its index breaks silently: swapping
     * `notifyNotices` and `notifyUpdates` still compiles and runs but swaps the two toggles, while
     * a type mismatch fails only at runtime. `v[14]` comes from `timetable.observeClasses()`, not
     * from settings. No combined value appears until all 21 flows have emitted. Eagerly collects
     * from construction regardless of subscribers.
     */
    @Suppress("UNCHECKED_CAST")
    val state: StateFlow<State> = combine(
        listOf(
            settings.notificationsSubstitutions, settings.notificationsAnnouncements, settings.notifyNotices,
            settings.notifyUpdates, settings.liveNotifications, settings.dynamicColor, settings.quietHours,
            settings.reminderSettings, settings.themeMode, settings.accent, settings.look, settings.widgetLook,
            settings.updateChannel, settings.selectedClassId, timetable.observeClasses(), settings.startScreen,
            settings.timetableLook, settings.showNextLesson, settings.showSubstitutions,
            settings.showAnnouncements, settings.showDayEnd,
        ),
    ) { v ->
        State(
            v[0] as Boolean, v[1] as Boolean, v[2] as Boolean, v[3] as Boolean, v[4] as Boolean, v[5] as Boolean,
            v[6] as QuietHours, v[7] as ReminderSettings, v[8] as ThemeMode, v[9] as AccentSetting,
            v[10] as LookSetting, v[11] as WidgetLook, v[12] as UpdateChannel, v[13] as String?,
            v[14] as List<SchoolClass>, v[15] as StartScreen, v[16] as TimetableLook, v[17] as Boolean,
            v[18] as Boolean, v[19] as Boolean, v[20] as Boolean,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, State())

    /**
     * This field is internal so `checkForUpdates` can write it; the UI only sees `updateStatus`.
     */
    internal val _updateStatus = MutableStateFlow<UpdateStatus>(UpdateStatus.Idle)
    val updateStatus: StateFlow<UpdateStatus> = _updateStatus.asStateFlow()

    /** Message shown once as a toast after a failed write. */
    val settingError = MutableStateFlow<String?>(null)

    /**
     * `devAction` writes this field with the block's returned text, or with "Błąd: " plus
     * `SyncErrors.userMessage` of the failure.
     */
    internal val _devMessage = MutableStateFlow<String?>(null)
    val devMessage: StateFlow<String?> = _devMessage.asStateFlow()
    /**
     * The `devOpen*` functions set this once their loading finishes; null means no dialog.
     */
    val devDialog = MutableStateFlow<DevDialog?>(null)

    // Tryb dewelopera żyje tylko w pamięci; po ponownym uruchomieniu jest wyłączony.
    private val _devMode = MutableStateFlow(false)
    val devMode: StateFlow<Boolean> = _devMode.asStateFlow()

    /**
     * Both flags start true and are replaced right away by `init`.
     */
    private val _reminderStatus = MutableStateFlow(ReminderStatus())
    val reminderStatus: StateFlow<ReminderStatus> = _reminderStatus.asStateFlow()

    /**
     * Initializers run in textual order, so this block must stay below `_reminderStatus`.
     * Otherwise `refreshReminderStatus` would write to a field that is still null.
     */
    init {
        refreshReminderStatus()
    }

    /**
     * This does not write settings itself. `state.selectedClassId` changes only when
     * `settings.selectedClassId` emits.
     */
    fun setClass(id: String) {
        classSelection.coordinator.startClassChange(id, false)
    }

    /**
     * Each setter runs its write inside `writeSetting`, and most go through a `save*` helper of
     * this package. `setNotifAnn` calls the repository directly.
     */
    fun setNotifSubs(enabled: Boolean) = writeSetting { saveNotifSubs(enabled) }
    fun setNotifAnn(enabled: Boolean) = writeSetting { settings.setNotificationsAnnouncements(enabled) }
    fun setNotifNotices(enabled: Boolean) = writeSetting { saveNotifNotices(enabled) }
    fun setNotifyUpdates(enabled: Boolean) = writeSetting { saveNotifyUpdates(enabled) }
    fun setQuietHours(value: QuietHours) = writeSetting { saveQuietHours(value) }
    fun setReminder(value: ReminderSettings) = writeSetting { saveReminder(value) }
    fun setShowNextLesson(enabled: Boolean) = writeSetting { saveShowNextLesson(enabled) }
    fun setShowSubstitutions(enabled: Boolean) = writeSetting { saveShowSubstitutions(enabled) }
    fun setShowAnnouncements(enabled: Boolean) = writeSetting { saveShowAnnouncements(enabled) }
    fun setShowDayEnd(enabled: Boolean) = writeSetting { saveShowDayEnd(enabled) }
    /**
     * `Job` is declared explicitly here, so callers can join it and wait until the start screen is
     * stored.
     */
    fun setStartScreen(screen: StartScreen): Job = writeSetting { saveStartScreen(screen) }

    /**
     * The widget refresh runs after the write in the same block, so if `setAccent` throws, no
     * refresh is requested.
     */
    fun setAccent(value: AccentSetting) = writeSetting {
        settings.setAccent(value)
        widgetUpdater.requestUpdate()
    }

    fun setLook(value: LookSetting) = writeSetting {
        settings.setLook(value)
        widgetUpdater.requestUpdate()
    }

    fun setDynamicColor(enabled: Boolean) = writeSetting {
        settings.setDynamicColor(enabled)
        widgetUpdater.requestUpdate()
    }

    /**
     * Rescheduling follows the write in the same block, so a failed write leaves the schedule
     * untouched.
     */
    fun setLiveNotifications(enabled: Boolean) = writeSetting {
        settings.setLiveNotifications(enabled)
        liveLessons.requestReschedule()
    }

    /** Shows the live-lesson notification now, for a lesson in progress or a sample one. */
    fun testLiveNotification() {
        // Nothing catches errors from `postTest` here.
        viewModelScope.launch { liveLessons.postTest() }
    }

    fun setDevMode(enabled: Boolean) {
        // This only changes the in-memory flow; nothing is written to settings.
        _devMode.value = enabled
    }

    /** Re-reads whether notifications and exact alarms are allowed, after a visit to system settings. */
    fun refreshReminderStatus() {
        // The exact-alarm permission exists only from API 31 (S), so older systems count as
        // granted. For example, on API 30 `exactAlarms` is true without querying `AlarmManager`.
        // On API 31 and above, a missing `AlarmManager` gives false.
        _reminderStatus.value = ReminderStatus(
            reminderNotificationsEnabled(context),
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                context.getSystemService(AlarmManager::class.java)?.canScheduleExactAlarms() == true,
        )
    }

    /** Opens a mail to the authors; the report with the app's logs goes to the clipboard first. */
    fun openFeedback() {
        // `Build.VERSION.RELEASE` falls back to "?". The timestamp uses `Locale.ROOT`, so it keeps
        // ASCII digits in any locale, but it uses the device's default time zone.
        val report = CrashReport.format(
            Build.VERSION.RELEASE ?: "?",
            Build.VERSION.SDK_INT,
            Build.MANUFACTURER + " " + Build.MODEL,
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date()),
            "",
            Thread.currentThread().name,
            Diagnostics.deviceState(context),
            Diagnostics.appLogs(),
        )
        // This is a local holder that `ReportProblemAction` may fill with an error text while it
        // runs.
        val message = mutableStateOf<String?>(null)
        // The trailing `Unit` makes the lambda `() -> Unit`; without it the safe call would type
        // it as `() -> Unit?`. A missing clipboard service leaves the clipboard unchanged.
        val copy = {
            context.getSystemService(ClipboardManager::class.java)
                ?.setPrimaryClip(ClipData.newPlainText("eLektron", report))
            Unit
        }
        // The action is invoked synchronously, so `message` holds its outcome by the next line.
        ReportProblemAction(copy, context, report, {}, message).invoke()
        // Only a non-null message reaches `settingError`, and an earlier error stays in place
        // otherwise.
        message.value?.let { settingError.value = it }
    }
}
