/*
 * Tests the pure lesson rules: which lessons and substitutions remain for a set of group choices,
 * how group labels are toggled and grouped into divisions, what LessonClock reports at points in a
 * school day, how long is left until the day ends, and the deep link format for a lesson. lesson()
 * and sub() build lessons and substitutions for class 2A on one fixed day, so each test varies
 * only numbers, times, groups and substitutions.
 */
package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LessonRulesTest {

    private val day = LocalDate.of(2026, 3, 2)

    /**
     * The id joins class, epoch day and lesson number with bars, so each number gives a distinct
     * lesson on the fixed day.
     */
    private fun lesson(number: Int, from: String, to: String, vararg groups: Lesson.Group, subs: List<Substitution> = emptyList()) =
        Lesson("2A|${day.toEpochDay()}|$number", "o1", "2A", day, number, LocalTime.parse(from), LocalTime.parse(to), null,
            groups.toList(), subs)

    /**
     * Arguments are lesson number, group number (null for the whole class), substitute and info,
     * in that order; the id joins number and group.
     */
    private fun sub(number: Int, group: Int?, substitute: String?, info: String) =
        Substitution("s$number$group", day, number, "2A", group, info, substitute, null, "Jan Kowalski", "mat")

    @Test
    fun groupChoicesFilterLessonsAndTheirSubstitutions() {
        val split = lesson(1, "08:00", "08:45", Lesson.Group("ang", "1/2"), Lesson.Group("ang", "2/2"),
            subs = listOf(sub(1, 1, "Anna Nowak", "12"), sub(1, 2, null, "Uczniowie zwolnieni")))
        val whole = lesson(2, "08:55", "09:40", Lesson.Group("mat"))
        val other = lesson(3, "09:50", "10:35", Lesson.Group("rel", "1/1"))
        // English is narrowed to group 1/2, religion is set to NONE so lesson 3 drops out, and
        // mathematics has no choice so lesson 2 stays whole.
        val kept = LessonGroups.filter(listOf(split, whole, other), mapOf("ang" to "1/2", "rel" to LessonGroups.NONE))
        assertEquals(listOf(1, 2), kept.map { it.number })
        assertEquals(listOf("1/2"), kept[0].groups.map { it.label })
        // Only the chosen group's substitution stays, so the other group's release does not cancel it.
        assertEquals(listOf(1), kept[0].substitutions.map { it.groupNumber })
        assertTrue(SubstitutionDisplay.takesPlace(kept[0]))
        // The unfiltered lesson still holds group 2's release, and with it the lesson does not
        // count as taking place.
        assertFalse(SubstitutionDisplay.takesPlace(split))
        // No choice at all shows every group.
        assertEquals(3, LessonGroups.filter(listOf(split, whole, other), emptyMap()).size)

        // Toggling 2/2 while 1/2 is chosen joins both labels in option order; toggling off the
        // only chosen label gives null.
        assertEquals("1/2,2/2", LessonGroups.toggleLabel("2/2", "1/2", listOf("1/2", "2/2")))
        assertNull(LessonGroups.toggleLabel("1/2", "1/2", listOf("1/2", "2/2")))
        // Only English has more than one group label, so it is the one divided subject.
        val subjects = LessonGroups.divided(listOf(split, whole))
        assertEquals(listOf(LessonGroups.DividedSubject("ang", listOf("1/2", "2/2"))), subjects)
        val division = LessonGroups.divisions(subjects).single()
        assertEquals("2/2", LessonGroups.selectedDivisionOption(division, subjects, mapOf("ang" to "2/2")))
    }

    @Test
    fun clockTellsLessonBreakAndStart() {
        val lessons = listOf(
            lesson(1, "08:00", "08:45", Lesson.Group("mat")),
            lesson(2, "08:55", "09:40", Lesson.Group("pol")),
            lesson(3, "09:50", "10:35", Lesson.Group("wf"), subs = listOf(sub(3, null, "Lekcja odwołana", ""))),
        )
        // LessonClock status at a given time of the fixed day.
        fun at(t: String) = LessonClock.status(lessons, day.atTime(LocalTime.parse(t)))
        // An hour ahead, Before carries no minute count; twenty minutes ahead, it carries 20.
        assertEquals(LessonClock.Before(lessons[0], null), at("07:00"))
        assertEquals(LessonClock.Before(lessons[0], 20), at("07:40"))
        // The start minute of a lesson already counts as During.
        assertEquals(LessonClock.During(lessons[0]), at("08:00"))
        // At the end of lesson 1 it is a break before lesson 2, ten minutes away.
        assertEquals(LessonClock.Break(lessons[1], 10), at("08:45"))
        // The cancelled third lesson does not count, so the day is over after the second.
        assertNull(at("09:45"))
        // 30 minutes and 20 seconds round up to 31.
        assertEquals(31, LessonClock.minutesCeil(LocalTime.of(7, 29, 40), LocalTime.of(8, 0)))

        // At 08:50 the cancelled third lesson is skipped again, so the day ends with lesson 2 and
        // 50 minutes remain.
        val end = SchoolDayEnd.info(lessons, LocalDateTime.of(day, LocalTime.of(8, 50)))!!
        assertEquals(LocalTime.of(9, 40), end.end)
        assertEquals("50 min", end.left)
        assertEquals("1 h 5 min", SchoolDayEnd.format(65))
    }

    @Test
    fun lessonLinksRoundTrip() {
        val target = LessonTarget(day, 4)
        // Parsing with a reference day three days later still gives the encoded day, so the link
        // carries its own date.
        assertEquals(target, LessonLinks.parseDeepLink(LessonLinks.deepLink(target), day.plusDays(3)))
        // A link with only a lesson number takes the reference day.
        assertEquals(LessonTarget(day, 2), LessonLinks.parseDeepLink("elektron://timetable?lesson=2", day))
        // A link to another screen gives null.
        assertNull(LessonLinks.parseDeepLink("elektron://substitutions", day))
    }
}
