/*
 * Covers the school calendar rules, quiet hours, the check for a stored class that no longer
 * matches the class list, and the text form in which subject styles are stored. Every check calls
 * a rule object directly with fixed inputs, under the Robolectric runner, and the first test pins
 * the SDK level that the runner emulates.
 */
package pl.tellelia.bydgoszcz.elektron.domain.model

import android.os.Build
import java.time.LocalDate
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SchoolRulesTest {

    @Test
    fun calendarKnowsHolidaysBreaksAndWeekends() {
        // Fails if the runner emulates any SDK level other than 35.
        assertEquals(35, Build.VERSION.SDK_INT)
        assertEquals(LocalDate.of(2024, 3, 31), SchoolCalendar.easter(2024))
        // Easter Monday follows from the Easter date computed just above.
        assertEquals("Poniedziałek Wielkanocny", SchoolCalendar.dayOff(LocalDate.of(2024, 4, 1)))
        // A holiday inside the Christmas break keeps its own name; a weekend is never a day off.
        assertEquals("Wigilia", SchoolCalendar.dayOff(LocalDate.of(2026, 12, 24)))
        assertEquals("Zimowa przerwa świąteczna", SchoolCalendar.dayOff(LocalDate.of(2026, 12, 28)))
        assertNull(SchoolCalendar.dayOff(LocalDate.of(2026, 12, 27)))
        assertEquals("Wakacje", SchoolCalendar.dayOff(LocalDate.of(2026, 7, 15)))
        // An ordinary weekday outside every break is not a day off.
        assertFalse(SchoolCalendar.isDayOff(LocalDate.of(2026, 12, 14)))
        // September 1 on a Friday moves the start to Monday.
        assertEquals(LocalDate.of(2023, 9, 4), SchoolCalendar.schoolYearStart(2023))
    }

    @Test
    fun quietHoursWrapOverMidnight() {
        val night = QuietHours(enabled = true, from = LocalTime.of(22, 0), to = LocalTime.of(7, 0))
        assertTrue(night.isQuiet(LocalTime.of(23, 30)))
        // A time after midnight still falls in a window that starts the evening before.
        assertTrue(night.isQuiet(LocalTime.of(6, 59)))
        // The end time is excluded: quiet hours stop at the minute they end.
        assertFalse(night.isQuiet(LocalTime.of(7, 0)))
        // A disabled window is never quiet.
        assertFalse(night.copy(enabled = false).isQuiet(LocalTime.of(23, 0)))
        // Equal start and end make an empty window, not a whole day.
        assertFalse(night.copy(to = night.from).isQuiet(LocalTime.of(22, 0)))
    }

    @Test
    fun classListChangeNeedsAUsableList() {
        val list = listOf("1A", "2A", "3A").map { SchoolClass("o$it", it, it, "") }
        // A stored id and short name that match an entry are not stale, whether the list holds two
        // classes or all three.
        assertFalse(ClassListChange.selectedIsStale("o2A", "2A", list.take(2)))
        assertFalse(ClassListChange.selectedIsStale("o2A", "2A", list))
        // An id missing from the list is stale.
        assertTrue(ClassListChange.selectedIsStale("o4A", null, list))
        // A listed id whose short name has changed is stale too.
        assertTrue(ClassListChange.selectedIsStale("o2A", "2B", list))
    }

    @Test
    fun subjectStylesSurviveTheirStoredForm() {
        val styles = mapOf("mat" to SubjectStyle("Matematyka", 0xFF039BE5), "pol" to SubjectStyle("", 0xFFE53935))
        // Encoding then decoding gives back the map without the wf entry, so a style left at its
        // defaults is not stored.
        assertEquals(styles, SubjectStyles.decode(SubjectStyles.encode(styles + ("wf" to SubjectStyle()))))
        // A damaged line is skipped; the rest still reads.
        assertEquals(setOf("mat"), SubjectStyles.decode("mat\tM\t\nbroken\npol\tP\tzz").keys)
        // Runs of whitespace collapse to one space and the ends are trimmed; a blank name falls
        // back to the subject key.
        assertEquals("j. polski", SubjectStyles.cleanName("  j.\t polski\n", "pol"))
        assertEquals("pol", SubjectStyles.cleanName("   ", "pol"))
        assertEquals("Matematyka", SubjectStyles.displayName("mat", styles))
    }
}
