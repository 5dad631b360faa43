/*
 * Stores the app's settings in one Preferences DataStore and exposes each setting as a Flow plus a
 * suspend setter. Every read flow is built over the same data flow. Most go through ReaderFlow, so
 * their mapping and defaults live in RepositoryReader under a numeric id. Five go through
 * MappingFlowCollector, and group choices are decoded here from one string per class. Every setter
 * runs exactly one DataStore edit, most of them handing the MutablePreferences to a helper, so
 * each call is a single atomic write and readers see either all the old values or all the new
 * ones.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import android.content.Context
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.QuietHours
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderSettings
import pl.tellelia.bydgoszcz.elektron.domain.model.StartScreen
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle
import pl.tellelia.bydgoszcz.elektron.domain.model.TimetableLook
import pl.tellelia.bydgoszcz.elektron.domain.model.UpdateChannel
import pl.tellelia.bydgoszcz.elektron.domain.model.WidgetLook
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository
import pl.tellelia.bydgoszcz.elektron.domain.repository.ThemeMode
import pl.tellelia.bydgoszcz.elektron.domain.sync.MappingFlowCollector

/** A corrupted settings file is replaced by empty preferences, so every setting reads its default. */
internal val Context.settingsStore by preferencesDataStore(
    name = "settings",
    corruptionHandler = ReplaceFileCorruptionHandler(::settingsCorruption),
)

/**
 * Settings kept in one DataStore. Readers are [RepositoryReader] ids 10-29 and [MappingFlowCollector]
 * ids 1-5; writers are the MutablePreferences helpers of the SettingsRepositoryImpl* and *Edit files.
 */
class SettingsRepositoryImpl(private val context: Context) : SettingsRepository {

    // These strings are the names the values are stored under in the settings file. Renaming one
    // leaves the old value unread and makes that setting fall back to its default.
    object Keys {
        val SELECTED_CLASS_ID = stringPreferencesKey("selected_class_id")
        val START_SCREEN = stringPreferencesKey("start_screen")
        val REMINDER_MODE = stringPreferencesKey("reminder_mode")
        val ACCENT = stringPreferencesKey("accent")
        val LOOK = stringPreferencesKey("look")
        val SUBJECT_STYLES = stringPreferencesKey("subject_styles")
        val UPDATE_CHANNEL = stringPreferencesKey("update_channel")
        val CLASS_LIST_CHANGED_FROM = stringPreferencesKey("class_list_changed_from")
        val GROUPS_CONFIGURED_FOR = stringPreferencesKey("groups_configured_for")
        val THEME_MODE = stringPreferencesKey("theme_mode")
        val NOTIF_SUBSTITUTIONS = booleanPreferencesKey("notif_substitutions")
        val NOTIF_ANNOUNCEMENTS = booleanPreferencesKey("notif_announcements")
        val SHOW_NEXT_LESSON = booleanPreferencesKey("show_next_lesson")
        val SHOW_SUBSTITUTIONS = booleanPreferencesKey("show_substitutions")
        val SHOW_ANNOUNCEMENTS = booleanPreferencesKey("show_announcements")
        val SHOW_DAY_END = booleanPreferencesKey("show_day_end")
        /** Legacy start choice, read only when START_SCREEN is unset. */
        val SMART_START = booleanPreferencesKey("smart_start")
        val QUIET_ENABLED = booleanPreferencesKey("quiet_enabled")
        val WIDGET_TEACHER = booleanPreferencesKey("widget_teacher")
        val WIDGET_ROOM = booleanPreferencesKey("widget_room")
        val LOOK_WEEK = booleanPreferencesKey("look_week")
        val LOOK_ROOM = booleanPreferencesKey("look_room")
        val LOOK_TEACHER = booleanPreferencesKey("look_teacher")
        val NOTIFY_NOTICES = booleanPreferencesKey("notify_notices")
        val NOTIFY_UPDATES = booleanPreferencesKey("notify_updates")
        val LIVE_ENABLED = booleanPreferencesKey("live_enabled")
        val DYNAMIC_COLOR = booleanPreferencesKey("dynamic_color")
        val REMINDER_MINUTES = intPreferencesKey("reminder_minutes")
        val QUIET_FROM = intPreferencesKey("quiet_from")
        val QUIET_TO = intPreferencesKey("quiet_to")
        val WIDGET_OPACITY = intPreferencesKey("widget_opacity")
        val LAST_SEEN_VERSION = intPreferencesKey("last_seen_version")
        val ACCENT_CUSTOM = longPreferencesKey("accent_custom")
        val LIVE_HIDDEN_DAY = longPreferencesKey("live_hidden_day")
        val LOOK_HUE = floatPreferencesKey("look_hue")
        val LOOK_TINT = floatPreferencesKey("look_tint")

        /** Group choices of one class, one "subject=group" pair per line. */
        fun groups(classId: String): Preferences.Key<String> = stringPreferencesKey("groups_$classId")
    }

    // This is a getter, so each use asks the store delegate again. preferencesDataStore hands back
    // one store per process for the name "settings", so every flow here reads the same store.
    private val data: Flow<Preferences> get() = context.settingsStore.data

    // The cast is unchecked. If the reader id emits a type other than T, the error only shows
    // where a value is used, not here.
    @Suppress("UNCHECKED_CAST")
    private fun <T> read(id: Int): Flow<T> = ReaderFlow(data, id) as Flow<T>

    // Each collection of the returned flow starts its own collection of data, passed through a
    // MappingFlowCollector of the given id.
    private fun <T> mapped(id: Int): Flow<T> = flow { data.collect(MappingFlowCollector(this, id)) }

    // DataStore applies edits one at a time and writes each result as a whole. If block throws,
    // none of its changes are stored.
    private suspend fun edit(block: suspend (MutablePreferences) -> Unit) {
        context.settingsStore.edit { block(it) }
    }

    // Each number here must equal the RepositoryReader branch that produces this property's type.
    // A wrong id still compiles and only fails, or reads the wrong key, at run time.
    override val selectedClassId: Flow<String?> = read(10)
    override val startScreen: Flow<StartScreen> = read(11)
    override val reminderSettings: Flow<ReminderSettings> = read(12)
    override val quietHours: Flow<QuietHours> = read(13)
    override val accent: Flow<AccentSetting> = read(14)
    override val look: Flow<LookSetting> = read(15)
    override val widgetLook: Flow<WidgetLook> = read(16)
    override val subjectStyles: Flow<Map<String, SubjectStyle>> = read(17)
    override val timetableLook: Flow<TimetableLook> = read(18)
    override val updateChannel: Flow<UpdateChannel> = read(19)
    override val notifyNotices: Flow<Boolean> = read(20)
    override val classListChangedFrom: Flow<String?> = read(21)
    override val notifyUpdates: Flow<Boolean> = read(22)
    override val showDayEnd: Flow<Boolean> = read(23)
    override val liveNotifications: Flow<Boolean> = read(24)
    override val liveHiddenDay: Flow<Long?> = read(25)
    override val lastSeenVersionCode: Flow<Int> = read(26)
    override val groupsConfiguredFor: Flow<String?> = read(27)
    // Goes through emitThemeMode, so an unknown stored name reads as SYSTEM.
    override val themeMode: Flow<ThemeMode> = read(28)
    override val dynamicColor: Flow<Boolean> = read(29)
    // These ids belong to MappingFlowCollector, not to RepositoryReader, so 1 here is a different
    // mapping from ReaderFlow's id 1.
    override val notificationsSubstitutions: Flow<Boolean> = mapped(1)
    override val notificationsAnnouncements: Flow<Boolean> = mapped(2)
    override val showNextLesson: Flow<Boolean> = mapped(3)
    override val showSubstitutions: Flow<Boolean> = mapped(4)
    override val showAnnouncements: Flow<Boolean> = mapped(5)

    /** Group choices of the selected class; an empty map while no class is selected. */
    @Suppress("UNCHECKED_CAST")
    override val groupSelections: Flow<Map<String, String>> = selectedClassId.transformLatest(
        MapLatestLambda(1, this) as suspend FlowCollector<Map<String, String>>.(String?) -> Unit
    )

    // Unlike groupSelections this follows one fixed class. It decodes again on every change to any
    // setting, so the same map can be emitted again when an unrelated key changes.
    override fun groupSelections(classId: String): Flow<Map<String, String>> =
        data.map { decodeGroups(it[Keys.groups(classId)]) }

    /** Reads "subject=group" lines; lines without a subject before "=" are skipped. */
    fun decodeGroups(raw: String?): Map<String, String> =
        raw.orEmpty().lineSequence().mapNotNull { line ->
            val i = line.indexOf('=')
            // Splitting at the first "=" lets a group contain "=": "a=b=c" gives a to "b=c". Lines
            // like "=x", and lines with no "=", are skipped. Null or empty input gives an empty
            // map, and a subject listed twice keeps its last group.
            if (i <= 0) null else line.substring(0, i) to line.substring(i + 1)
        }.toMap()

    // Each setter wraps its change in one edit. Most hand the preferences to a helper, while
    // setAccent, the two nullable setters, setGroupSelection and clearGroupSelections write their
    // keys directly.
    override suspend fun setSelectedClassId(id: String) = edit { it.setSelectedClassId(id) }
    override suspend fun setStartScreen(screen: StartScreen) = edit { it.setStartScreen(screen) }
    override suspend fun setReminderSettings(value: ReminderSettings) = edit { it.setReminderSettings(value) }
    override suspend fun setQuietHours(value: QuietHours) = edit { it.setQuietHours(value) }
    // The colour key and the custom value are written in the same edit, so reader 14 never sees
    // one of them updated without the other.
    override suspend fun setAccent(value: AccentSetting) = edit {
        it[Keys.ACCENT] = value.color.key
        it[Keys.ACCENT_CUSTOM] = value.custom
    }
    override suspend fun setLook(setting: LookSetting) = edit { it.writeLook(setting) }
    override suspend fun setWidgetLook(look: WidgetLook) = edit { it.setWidgetLookEdit(look) }
    // The helper takes the style first and the subject second, the reverse of this method's
    // parameters.
    override suspend fun setSubjectStyle(subject: String, style: SubjectStyle) = edit { it.setSubjectStyle(style, subject) }
    override suspend fun setTimetableLook(look: TimetableLook) = edit { it.setTimetableLookEdit(look) }
    override suspend fun setUpdateChannel(channel: UpdateChannel) = edit { it.setUpdateChannelEdit(channel) }
    override suspend fun setNotifyNotices(enabled: Boolean) = edit { it.writeNotifyNotices(enabled) }
    // Removing the key, rather than storing a value, makes reader 21 emit null again.
    override suspend fun setClassListChangedFrom(value: String?) = edit {
        if (value == null) it.remove(Keys.CLASS_LIST_CHANGED_FROM) else it[Keys.CLASS_LIST_CHANGED_FROM] = value
    }
    override suspend fun setNotifyUpdates(enabled: Boolean) = edit { it.writeNotifyUpdates(enabled) }
    override suspend fun setShowDayEnd(enabled: Boolean) = edit { it.setShowDayEnd(enabled) }
    override suspend fun setLiveNotifications(enabled: Boolean) = edit { it.writeLiveNotifications(enabled) }
    override suspend fun setLiveHiddenDay(epochDay: Long?) = edit { it.writeLiveHiddenDay(epochDay) }
    override suspend fun setLastSeenVersionCode(code: Int) = edit { it.writeLastSeenVersionCode(code) }
    // The same applies for reader 27: null removes the key, and the flow then emits null.
    override suspend fun setGroupsConfiguredFor(classId: String?) = edit {
        if (classId == null) it.remove(Keys.GROUPS_CONFIGURED_FOR) else it[Keys.GROUPS_CONFIGURED_FOR] = classId
    }
    override suspend fun setThemeMode(mode: ThemeMode) = edit { it.setThemeMode(mode) }
    override suspend fun setDynamicColor(enabled: Boolean) = edit { it.writeDynamicColor(enabled) }
    override suspend fun setNotificationsSubstitutions(enabled: Boolean) = edit { it.writeNotificationsSubstitutions(enabled) }
    override suspend fun setNotificationsAnnouncements(enabled: Boolean) = edit { it.writeNotificationsAnnouncements(enabled) }
    override suspend fun setShowNextLesson(enabled: Boolean) = edit { it.setShowNextLesson(enabled) }
    override suspend fun setShowSubstitutions(enabled: Boolean) = edit { it.setShowSubstitutions(enabled) }
    override suspend fun setShowAnnouncements(enabled: Boolean) = edit { it.setShowAnnouncements(enabled) }

    /** Stores [group] for [subject] of a class; a null group drops the subject's entry. */
    override suspend fun setGroupSelection(classId: String, subject: String, group: String?) = edit {
        if (group == null) {
            it.writeGroupSelection(this, classId, subject)
        } else {
            // plus keeps the existing order and replaces a subject in place. For example, stored
            // "math=1\nphys=2" with math set to 3 becomes "math=3\nphys=2", and a new subject goes
            // last. A subject containing "=" or a line break would not be read back under the same
            // name.
            val map = decodeGroups(it[Keys.groups(classId)]) + (subject to group)
            it[Keys.groups(classId)] = map.entries.joinToString("\n") { (s, g) -> "$s=$g" }
        }
    }

    /** Forgets every group choice of a class. */
    override suspend fun clearGroupSelections(classId: String) = edit { it.remove(Keys.groups(classId)) }
}
