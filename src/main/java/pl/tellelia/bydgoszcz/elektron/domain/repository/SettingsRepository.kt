package pl.tellelia.bydgoszcz.elektron.domain.repository

import kotlinx.coroutines.flow.Flow
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.QuietHours
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderSettings
import pl.tellelia.bydgoszcz.elektron.domain.model.StartScreen
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle
import pl.tellelia.bydgoszcz.elektron.domain.model.TimetableLook
import pl.tellelia.bydgoszcz.elektron.domain.model.UpdateChannel
import pl.tellelia.bydgoszcz.elektron.domain.model.WidgetLook

/**
 * Repository for settings: one flow per setting, each emitting its default while unset, and a
 * suspend setter for each.
 */
interface SettingsRepository {
    /**
     * Null until a class is chosen; until then the sync on opening reads only the class list.
     */
    val selectedClassId: Flow<String?>
    val startScreen: Flow<StartScreen>
    val reminderSettings: Flow<ReminderSettings>
    val quietHours: Flow<QuietHours>
    val accent: Flow<AccentSetting>
    val look: Flow<LookSetting>
    /**
     * While unset this emits WidgetLook(): full opacity, teacher and room shown.
     */
    val widgetLook: Flow<WidgetLook>

    /** Custom subject styles by the plan's subject name. */
    val subjectStyles: Flow<Map<String, SubjectStyle>>
    val timetableLook: Flow<TimetableLook>
    val updateChannel: Flow<UpdateChannel>
    val notifyNotices: Flow<Boolean>
    val notifyUpdates: Flow<Boolean>
    val showDayEnd: Flow<Boolean>
    val liveNotifications: Flow<Boolean>

    /** The epoch day the live-lesson notification was hidden for, if any. */
    val liveHiddenDay: Flow<Long?>
    val lastSeenVersionCode: Flow<Int>

    /** The class id the class list dropped or renamed, until the user picks a class again. */
    val classListChangedFrom: Flow<String?>

    /** The class whose groups the user has configured. */
    val groupsConfiguredFor: Flow<String?>
    val themeMode: Flow<ThemeMode>
    val dynamicColor: Flow<Boolean>
    val notificationsSubstitutions: Flow<Boolean>
    val notificationsAnnouncements: Flow<Boolean>
    val showNextLesson: Flow<Boolean>
    val showSubstitutions: Flow<Boolean>
    val showAnnouncements: Flow<Boolean>

    /** Group choices (subject → choice, see LessonGroups) of the selected class; empty without one. */
    val groupSelections: Flow<Map<String, String>>

    /** Group choices of class [classId]. */
    fun groupSelections(classId: String): Flow<Map<String, String>>

    /**
     * A class change calls this and then clears classListChangedFrom, so the stale-class prompt
     * ends once a class is picked.
     */
    suspend fun setSelectedClassId(id: String)
    suspend fun setStartScreen(screen: StartScreen)
    suspend fun setReminderSettings(value: ReminderSettings)
    suspend fun setQuietHours(value: QuietHours)
    suspend fun setAccent(value: AccentSetting)
    suspend fun setLook(setting: LookSetting)
    suspend fun setWidgetLook(look: WidgetLook)

    /** Stores [style] for [subject]; a default style removes the subject's entry. */
    suspend fun setSubjectStyle(subject: String, style: SubjectStyle)
    suspend fun setTimetableLook(look: TimetableLook)
    suspend fun setUpdateChannel(channel: UpdateChannel)
    suspend fun setNotifyNotices(enabled: Boolean)
    suspend fun setNotifyUpdates(enabled: Boolean)
    suspend fun setShowDayEnd(enabled: Boolean)
    suspend fun setLiveNotifications(enabled: Boolean)
    /**
     * Null clears the hidden day.
     */
    suspend fun setLiveHiddenDay(epochDay: Long?)
    suspend fun setLastSeenVersionCode(code: Int)
    /**
     * The sync stores the selected class id here when the new class list no longer has that class.
     * Null clears it.
     */
    suspend fun setClassListChangedFrom(value: String?)
    /**
     * Null clears it, so no class counts as configured.
     */
    suspend fun setGroupsConfiguredFor(classId: String?)
    suspend fun setThemeMode(mode: ThemeMode)
    suspend fun setDynamicColor(enabled: Boolean)
    suspend fun setNotificationsSubstitutions(enabled: Boolean)
    suspend fun setNotificationsAnnouncements(enabled: Boolean)
    suspend fun setShowNextLesson(enabled: Boolean)
    suspend fun setShowSubstitutions(enabled: Boolean)
    suspend fun setShowAnnouncements(enabled: Boolean)

    /** Stores the choice [group] for [subject] of class [classId]; null drops it. */
    suspend fun setGroupSelection(classId: String, subject: String, group: String?)

    /** Forgets every group choice of class [classId]. */
    suspend fun clearGroupSelections(classId: String)
}
