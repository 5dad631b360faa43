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
        assertEquals(35, Build.VERSION.SDK_INT)
        assertEquals(LocalDate.of(2024, 3, 31), SchoolCalendar.easter(2024))
        assertEquals("Poniedziałek Wielkanocny", SchoolCalendar.dayOff(LocalDate.of(2024, 4, 1)))
        // A holiday inside the Christmas break keeps its own name; a weekend is never a day off.
        assertEquals("Wigilia", SchoolCalendar.dayOff(LocalDate.of(2026, 12, 24)))
        assertEquals("Zimowa przerwa świąteczna", SchoolCalendar.dayOff(LocalDate.of(2026, 12, 28)))
        assertNull(SchoolCalendar.dayOff(LocalDate.of(2026, 12, 27)))
        assertEquals("Wakacje", SchoolCalendar.dayOff(LocalDate.of(2026, 7, 15)))
        assertFalse(SchoolCalendar.isDayOff(LocalDate.of(2026, 12, 14)))
        // September 1 on a Friday moves the start to Monday.
        assertEquals(LocalDate.of(2023, 9, 4), SchoolCalendar.schoolYearStart(2023))
    }

    @Test
    fun quietHoursWrapOverMidnight() {
        val night = QuietHours(enabled = true, from = LocalTime.of(22, 0), to = LocalTime.of(7, 0))
        assertTrue(night.isQuiet(LocalTime.of(23, 30)))
        assertTrue(night.isQuiet(LocalTime.of(6, 59)))
        assertFalse(night.isQuiet(LocalTime.of(7, 0)))
        assertFalse(night.copy(enabled = false).isQuiet(LocalTime.of(23, 0)))
        assertFalse(night.copy(to = night.from).isQuiet(LocalTime.of(22, 0)))
    }
}
