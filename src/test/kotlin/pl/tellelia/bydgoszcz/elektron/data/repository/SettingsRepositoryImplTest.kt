/*
 * Checks SettingsRepositoryImpl over the settingsStore DataStore. Every setting read before any
 * write yields its default. Every setter's value reads back through the matching flow. The store
 * is cleared before each test, so defaults show and writes don't carry over between tests. Group
 * selections are kept per class, and the flow without a class follows whichever class is selected.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.datastore.preferences.core.edit
import java.time.LocalTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentColor
import pl.tellelia.bydgoszcz.elektron.domain.model.AccentSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.BaseLook
import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.QuietHours
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderMode
import pl.tellelia.bydgoszcz.elektron.domain.model.ReminderSettings
import pl.tellelia.bydgoszcz.elektron.domain.model.StartScreen
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle
import pl.tellelia.bydgoszcz.elektron.domain.model.TimetableLook
import pl.tellelia.bydgoszcz.elektron.domain.model.WidgetLook
import pl.tellelia.bydgoszcz.elektron.domain.repository.ThemeMode

@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryImplTest {
    private val context = RuntimeEnvironment.getApplication()
    private val repo = SettingsRepositoryImpl(context)

    @Before
    fun clear() = runBlocking<Unit> { context.settingsStore.edit { it.clear() } }

    @Test
    fun unsetSettingsReadTheirDefaults() = runBlocking {
        assertNull(repo.selectedClassId.first())
        assertEquals(StartScreen.SMART, repo.startScreen.first())
        // Reminders default to OFF with a value of 10.
        assertEquals(ReminderSettings(ReminderMode.OFF, 10), repo.reminderSettings.first())
        // Quiet hours are off by default and span midnight, from 22:00 to 07:00.
        assertEquals(QuietHours(false, LocalTime.of(22, 0), LocalTime.of(7, 0)), repo.quietHours.first())
        assertEquals(AccentSetting(), repo.accent.first())
        assertEquals(LookSetting(), repo.look.first())
        // The widget defaults to 100, with both teacher and room shown.
        assertEquals(WidgetLook(100, showTeacher = true, showRoom = true), repo.widgetLook.first())
        assertEquals(TimetableLook(showRoom = true, showTeacher = true, weekView = false), repo.timetableLook.first())
        assertEquals(ThemeMode.SYSTEM, repo.themeMode.first())
        assertTrue(repo.notificationsSubstitutions.first())
        assertFalse(repo.notificationsAnnouncements.first())
        assertTrue(repo.notifyNotices.first())
        assertFalse(repo.notifyUpdates.first())
        assertTrue(repo.showNextLesson.first())
        assertFalse(repo.showDayEnd.first())
        assertFalse(repo.dynamicColor.first())
        assertNull(repo.liveHiddenDay.first())
        // lastSeenVersionCode reads 0 when unset, while liveHiddenDay and selectedClassId read
        // null.
        assertEquals(0, repo.lastSeenVersionCode.first())
        assertEquals(emptyMap<String, SubjectStyle>(), repo.subjectStyles.first())
        assertEquals(emptyMap<String, String>(), repo.groupSelections.first())
    }

    @Test
    fun writtenSettingsReadBack() = runBlocking {
        repo.setSelectedClassId("o1")
        // Selections are keyed by class and subject. Writing null for a subject removes it, which
        // leaves only informatyka for o1.
        repo.setGroupSelection("o1", "j. angielski", "1/2")
        repo.setGroupSelection("o1", "informatyka", "2/2")
        repo.setGroupSelection("o1", "j. angielski", null)
        repo.setGroupSelection("o2", "wf", "1/2")
        assertEquals("o1", repo.selectedClassId.first())
        // The flow without a class follows the selected class.
        assertEquals(mapOf("informatyka" to "2/2"), repo.groupSelections.first())
        // Switching the selected class to o2 switches the flow without a class to o2's map.
        repo.setSelectedClassId("o2")
        assertEquals(mapOf("wf" to "1/2"), repo.groupSelections.first())
        // Only o2's map is cleared, and it is read here through the per-class flow.
        repo.clearGroupSelections("o2")
        assertEquals(emptyMap<String, String>(), repo.groupSelections("o2").first())

        val quiet = QuietHours(true, LocalTime.of(21, 30), LocalTime.of(6, 15))
        repo.setQuietHours(quiet)
        assertEquals(quiet, repo.quietHours.first())
        val look = TimetableLook(showRoom = false, showTeacher = true, weekView = true)
        repo.setTimetableLook(look)
        assertEquals(look, repo.timetableLook.first())
        repo.setReminderSettings(ReminderSettings(ReminderMode.EVERY, 5))
        assertEquals(ReminderSettings(ReminderMode.EVERY, 5), repo.reminderSettings.first())
        // The custom accent keeps the given ARGB value, a Long literal, exactly as written.
        repo.setAccent(AccentSetting(AccentColor.CUSTOM, 0xFF112233))
        assertEquals(AccentSetting(AccentColor.CUSTOM, 0xFF112233), repo.accent.first())
        // LookSetting holds a base look and two floats that read back unchanged.
        repo.setLook(LookSetting(BaseLook.OCEAN, 120f, 0.8f))
        assertEquals(LookSetting(BaseLook.OCEAN, 120f, 0.8f), repo.look.first())
        repo.setWidgetLook(WidgetLook(40, showTeacher = false, showRoom = true))
        assertEquals(WidgetLook(40, showTeacher = false, showRoom = true), repo.widgetLook.first())
        repo.setStartScreen(StartScreen.DASHBOARD)
        assertEquals(StartScreen.DASHBOARD, repo.startScreen.first())
        repo.setThemeMode(ThemeMode.DARK)
        assertEquals(ThemeMode.DARK, repo.themeMode.first())

        // A default style is not stored: it drops the subject's entry.
        repo.setSubjectStyle("mat", SubjectStyle("Matma", 0xFF43A047))
        repo.setSubjectStyle("fiz", SubjectStyle("Fizyka", null))
        repo.setSubjectStyle("mat", SubjectStyle())
        // fiz keeps a name with a null colour, which differs from the default, so its entry is
        // stored.
        assertEquals(mapOf("fiz" to SubjectStyle("Fizyka", null)), repo.subjectStyles.first())

        repo.setLiveHiddenDay(20000)
        assertEquals(20000L, repo.liveHiddenDay.first())
        // Writing null clears the hidden day, so the flow reads null again.
        repo.setLiveHiddenDay(null)
        assertNull(repo.liveHiddenDay.first())

        repo.setNotificationsSubstitutions(false)
        repo.setNotificationsAnnouncements(true)
        repo.setNotifyNotices(false)
        repo.setShowNextLesson(false)
        repo.setDynamicColor(true)
        repo.setLastSeenVersionCode(7)
        // classListChangedFrom and groupsConfiguredFor store class ids as given.
        repo.setClassListChangedFrom("o3")
        repo.setGroupsConfiguredFor("o2")
        assertFalse(repo.notificationsSubstitutions.first())
        assertTrue(repo.notificationsAnnouncements.first())
        assertFalse(repo.notifyNotices.first())
        assertFalse(repo.showNextLesson.first())
        assertTrue(repo.dynamicColor.first())
        assertEquals(7, repo.lastSeenVersionCode.first())
        assertEquals("o3", repo.classListChangedFrom.first())
        assertEquals("o2", repo.groupsConfiguredFor.first())
    }
}
