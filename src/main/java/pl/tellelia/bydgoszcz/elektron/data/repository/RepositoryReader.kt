/*
 * Maps each upstream value to the model that a repository flow exposes, with classId choosing the
 * mapping. Ids 4 to 9 read Room entities (announcements and sync_state rows), id 3 reads transit
 * preferences, and 10 and above read settings from the settings Preferences. Every branch emits
 * exactly one value per upstream value, so downstream gets as many emissions as the source,
 * repeats included. Defaults for unset keys and clamping of out-of-range numbers happen here, so a
 * read value can differ from the one written.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import pl.tellelia.bydgoszcz.elektron.data.local.AnnouncementEntity
import pl.tellelia.bydgoszcz.elektron.data.local.SyncStateEntity
import pl.tellelia.bydgoszcz.elektron.data.mapper.AnnouncementMapper
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl.Keys
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentColor
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.BaseLook
import pl.tellelia.bydgoszcz.elektron.domain.model.IncompleteSchoolDataException
import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.QuietHours
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderMode
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderSettings
import pl.tellelia.bydgoszcz.elektron.domain.model.StartScreen
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyles
import pl.tellelia.bydgoszcz.elektron.domain.model.TimetableLook
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitPreferences
import pl.tellelia.bydgoszcz.elektron.domain.model.UpdateChannel
import pl.tellelia.bydgoszcz.elektron.domain.model.WidgetLook
import pl.tellelia.bydgoszcz.elektron.domain.repository.ThemeMode
import java.time.Instant
import java.time.LocalTime

/**
 * Collector that maps each value before forwarding it to [downstream]; [classId] selects the mapping.
 */
class RepositoryReader(
    val downstream: FlowCollector<Any?>,
    val classId: Int
) : FlowCollector<Any?> {

    /**
     * owner is not used. This form always selects id 28, the theme mode.
     */
    constructor(downstream: FlowCollector<Any?>, owner: SettingsRepositoryImpl) : this(downstream, 28)

    private suspend fun emitThemeMode(value: Any?) {
        val preferences = value as Preferences
        // valueOf throws on a name that matches no constant. runCatching turns that into SYSTEM,
        // and an unset key reads as SYSTEM as well.
        val mode = runCatching {
            ThemeMode.valueOf(preferences[Keys.THEME_MODE] ?: "SYSTEM")
        }.getOrDefault(ThemeMode.SYSTEM)
        downstream.emit(mode)
    }

    /**
     * Each branch casts value to what its id expects, and giving an id the wrong kind of value
     * throws ClassCastException while collecting. Ids not listed, 29 among them, fall to the
     * dynamic-color branch.
     */
    override suspend fun emit(value: Any?) {
        when (classId) {
            3 -> downstream.emit((value as TransitPreferences).visible)
            // Ids 4 and 6 share one mapping: a list of entities becomes a list of domain
            // announcements in the same order.
            4, 6 -> {
                @Suppress("UNCHECKED_CAST")
                val entities = value as List<AnnouncementEntity>
                downstream.emit(entities.map { AnnouncementMapper.toDomain(it) })
            }
            5 -> {
                val entity = value as AnnouncementEntity?
                downstream.emit(entity?.let { AnnouncementMapper.toDomain(it) })
            }
            7 -> {
                val entity = value as SyncStateEntity?
                downstream.emit(entity?.let { Instant.ofEpochSecond(it.lastSyncEpochSeconds) })
            }
            8 -> {
                val entity = value as SyncStateEntity?
                val message = entity?.message?.takeUnless { it.isBlank() }
                // A missing row, a null message and a blank one all reach normalize as null.
                downstream.emit(IncompleteSchoolDataException.normalize(message))
            }
            // Worked case: the message "a,,b" splits into a, an empty part and b. The empty part
            // is dropped, giving {a, b}. A missing row or a null message gives an empty set. Parts
            // are not trimmed, so " a" stays distinct from "a".
            9 -> {
                val entity = value as SyncStateEntity?
                val resources = entity?.message
                    ?.split(",")
                    ?.filter { it.isNotBlank() }
                    ?.toSet()
                    ?: emptySet()
                downstream.emit(resources)
            }
            10 -> downstream.emit((value as Preferences)[Keys.SELECTED_CLASS_ID])
            11 -> {
                val preferences = value as Preferences
                // START_SCREEN wins whenever fromKey yields a screen. Otherwise the SMART_START
                // flag decides, and when that is unset too the start is SMART.
                val screen = StartScreen.fromKey(preferences[Keys.START_SCREEN])
                    ?: if (preferences[Keys.SMART_START] ?: true) StartScreen.SMART else StartScreen.DASHBOARD
                downstream.emit(screen)
            }
            12 -> {
                val preferences = value as Preferences
                val mode = ReminderMode.fromKey(preferences[Keys.REMINDER_MODE])
                val minutes = preferences[Keys.REMINDER_MINUTES] ?: 10
                downstream.emit(ReminderSettings(mode, minutes))
            }
            13 -> {
                val preferences = value as Preferences
                val enabled = preferences[Keys.QUIET_ENABLED] ?: false
                // Stored values are minutes of the day.
                val from = LocalTime.ofSecondOfDay(((preferences[Keys.QUIET_FROM] ?: 1320).coerceIn(0, 1439) * 60).toLong())
                // Both ends default to 1320 and 420 minutes (22:00 and 07:00) and are clamped into
                // one day before the conversion. For example, a stored 1500 becomes 1439, which is
                // 23:59. from may be later than to, and nothing here orders the two.
                val to = LocalTime.ofSecondOfDay(((preferences[Keys.QUIET_TO] ?: 420).coerceIn(0, 1439) * 60).toLong())
                downstream.emit(QuietHours(enabled, from, to))
            }
            14 -> {
                val preferences = value as Preferences
                val color = AccentColor.fromKey(preferences[Keys.ACCENT])
                val custom = preferences[Keys.ACCENT_CUSTOM] ?: 4280199318L
                downstream.emit(AccentSetting(color, custom))
            }
            15 -> {
                val preferences = value as Preferences
                val look = BaseLook.fromKey(preferences[Keys.LOOK])
                // Hue is clamped to 0..360 and tint to 0..1, so a stored 400.0 reads as 360.0 and
                // a tint of -0.2 reads as 0.0.
                val hue = (preferences[Keys.LOOK_HUE] ?: 250.0f).coerceIn(0.0f, 360.0f)
                val tint = (preferences[Keys.LOOK_TINT] ?: 0.5f).coerceIn(0.0f, 1.0f)
                downstream.emit(LookSetting(look, hue, tint))
            }
            16 -> {
                val preferences = value as Preferences
                // Opacity is a percentage clamped to 0..100, and an unset value reads as 100.
                // Teacher and room are shown unless they were turned off.
                val opacity = (preferences[Keys.WIDGET_OPACITY] ?: 100).coerceIn(0, 100)
                val showTeacher = preferences[Keys.WIDGET_TEACHER] ?: true
                val showRoom = preferences[Keys.WIDGET_ROOM] ?: true
                downstream.emit(WidgetLook(opacity, showTeacher, showRoom))
            }
            17 -> {
                val preferences = value as Preferences
                downstream.emit(SubjectStyles.decode(preferences[Keys.SUBJECT_STYLES]))
            }
            18 -> {
                val preferences = value as Preferences
                val week = preferences[Keys.LOOK_WEEK] ?: false
                val room = preferences[Keys.LOOK_ROOM] ?: true
                val teacher = preferences[Keys.LOOK_TEACHER] ?: true
                // TimetableLook takes room, teacher and week in that order, which differs from the
                // order they are read above. The arguments are matched by position.
                downstream.emit(TimetableLook(room, teacher, week))
            }
            19 -> {
                val preferences = value as Preferences
                downstream.emit(UpdateChannel.fromKey(preferences[Keys.UPDATE_CHANNEL]))
            }
            // Ids 20 to 27 each read a single key. Boolean and number keys fall back to a default,
            // while string keys and the hidden-day key pass null through when unset.
            20 -> downstream.emit((value as Preferences)[Keys.NOTIFY_NOTICES] ?: true)
            21 -> downstream.emit((value as Preferences)[Keys.CLASS_LIST_CHANGED_FROM])
            22 -> downstream.emit((value as Preferences)[Keys.NOTIFY_UPDATES] ?: false)
            23 -> downstream.emit((value as Preferences)[Keys.SHOW_DAY_END] ?: false)
            24 -> downstream.emit((value as Preferences)[Keys.LIVE_ENABLED] ?: false)
            25 -> downstream.emit((value as Preferences)[Keys.LIVE_HIDDEN_DAY])
            26 -> downstream.emit((value as Preferences)[Keys.LAST_SEEN_VERSION] ?: 0)
            27 -> downstream.emit((value as Preferences)[Keys.GROUPS_CONFIGURED_FOR])
            28 -> emitThemeMode(value)
            else -> downstream.emit((value as Preferences)[Keys.DYNAMIC_COLOR] ?: false)
        }
    }
}
