/*
 * Runs the timetable, substitutions and announcements sources through an OkHttp client with
 * ServerOverride as an interceptor, after StandIns.start() runs before each test. Each test
 * fetches through a source and checks the parsed DTOs field by field. The timetable test covers
 * the class list and the plan layout. The substitutions test covers rows decoded from a
 * single-byte Polish encoding, along with notices. The announcements test covers feeds, archive
 * pages and articles. Page variants are switched by a POST to a _variant path under StandIns.base.
 * The substitutions test restores the normal variant in a finally block.
 */
package pl.tellelia.bydgoszcz.elektron.data.remote

import java.net.HttpURLConnection
import java.net.URL
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.ClassListItemDto
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.RssItemDto
import pl.tellelia.bydgoszcz.elektron.data.remote.http.ServerOverride
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseRssAnnouncementsSource
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseSubstitutionsSource
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseTimetableSource
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolPageChangedException

/** The school site's pages, as the stand-in serves them, read by the app's sources and parsers. */
@RunWith(RobolectricTestRunner::class)
class SchoolSiteParsersTest {

    /**
     * The interceptor is added once, and every source built in this class shares this client.
     */
    private val client = OkHttpClient.Builder().addInterceptor(ServerOverride).build()

    @Before
    fun start() {
        StandIns.start()
    }

    @Test
    fun classListAndPlanWithSplitsMergedCellsAndNotes() = runBlocking {
        val source = ZseTimetableSource(client)
        val list = source.fetchSidebar()
        // The sidebar mixes kinds; only CLASS entries, in page order, are kept for the name
        // checks.
        val classes = list.filter { it.kind == ClassListItemDto.Kind.CLASS }
        assertEquals(listOf("1A", "2TI technik informatyk", "3TE"), classes.map { it.displayName })
        // Links resolve against the site lista.html came from.
        assertEquals("https://timetable.school.example/plany/o1.html", classes[0].url)
        assertEquals("Jan Kowalski (KW)", list.first { it.kind == ClassListItemDto.Kind.TEACHER }.displayName)

        val plan = source.fetchTimetable("o1")
        assertTrue(plan.layoutOk)
        assertEquals("1A", plan.className)
        // As the name monday3 reads, dayIndex 1 is the first day column and number is the lesson
        // row. This cell splits into groups 1/2 and 2/2.
        val monday3 = plan.lessons.single { it.dayIndex == 1 && it.number == 3 }
        assertEquals("09:45" to "10:30", monday3.timeFrom to monday3.timeTo)
        assertEquals(listOf("j.angielski" to "1/2", "j.niemiecki" to "2/2"), monday3.groups.map { it.subject to it.groupLabel })
        assertEquals("https://timetable.school.example/plany/n2.html", monday3.groups[0].teacherUrl)
        assertEquals("21", monday3.groups[0].room)
        // A double lesson is one cell spanning two rows; it counts for both, and the rows below
        // still put each later cell under its own day.
        assertEquals(listOf(2, 3), plan.lessons.filter { it.dayIndex == 2 && it.groups.firstOrNull()?.subject == "matematyka" }.map { it.number })
        // Lesson 4 on day 2 comes after the two-row cell and must still land under day 2, not a
        // shifted column.
        assertEquals("historia", plan.lessons.single { it.dayIndex == 2 && it.number == 4 }.groups.single().subject)
        assertEquals("08:00", plan.lessons.single { it.dayIndex == 1 && it.number == 1 }.timeFrom)
        // A cell holding only a note gives a lesson with that note and no groups.
        val trip = plan.lessons.single { it.dayIndex == 5 && it.number == 3 }
        assertEquals("wycieczka klasowa", trip.note)
        assertTrue(trip.groups.isEmpty())
        // validFrom is checked only for its dd.MM.yyyy shape.
        assertTrue(plan.validFrom!!.matches(Regex("\\d{2}\\.\\d{2}\\.\\d{4}")))
    }

    @Test
    fun substitutionsPageInItsEncodingWithNoticesAndClasslessRows() = runBlocking {
        val source = ZseSubstitutionsSource(client)
        val page = source.fetch()
        // The expected dates are computed from today, so the page must list the next two school
        // days from today.
        val day0 = schoolDay(0)
        assertEquals(setOf(day0, schoolDay(1)), page.dates)
        assertTrue(page.incompleteDates.isEmpty())
        // ISO-8859-2 with no charset in the header: Polish letters survive.
        val german = page.items.single { it.teacher == "Piotr Wiśniewski" }
        assertEquals(Triple("1A", 2, "Ewa Zając"), Triple(german.classShortName, german.groupNumber, german.substitute))
        val cancelled = page.items.single { it.classShortName == "2TI" }
        assertEquals("uczniowie zwolnieni", cancelled.info)
        assertNull(cancelled.substitute)
        assertEquals("lekcja odwołana", cancelled.notes)
        // A row without a class goes to classless, with an empty class name and the rest of the
        // row kept.
        val joined = page.classless.single()
        assertEquals(listOf("", "religia", "s. 105 zajęcia łączone", "Piotr Wiśniewski"),
            listOf(joined.classShortName, joined.subject, joined.info, joined.teacher))
        // Notices are keyed by the same dd.MM.yyyy strings. The text keeps a blank line between
        // paragraphs, and image links come back absolute.
        val notice = page.notices.getValue(day0)
        assertEquals("Dziś o 10:30 apel w sali gimnastycznej.\n\nUczniowie klas pierwszych – zbiórka przy wejściu.", notice.text)
        assertEquals(listOf("https://school.example/images/ogloszenia/apel.png"), notice.images)
        assertTrue(notice.updated!!.startsWith("Opublikowano: "))

        // With the incomplete variant, only the first school day is reported as incomplete.
        variant("incomplete")
        try {
            assertEquals(setOf(day0), source.fetch().incompleteDates)
            variant("changed")
            // With the changed variant, both the substitutions page and the class list throw
            // SchoolPageChangedException instead of returning data.
            assertTrue(runCatching { source.fetch() }.exceptionOrNull() is SchoolPageChangedException)
            assertTrue(runCatching { ZseTimetableSource(client).fetchSidebar() }.exceptionOrNull() is SchoolPageChangedException)
        } finally {
            // The normal pages are restored even when an assertion fails, so later tests see the
            // usual pages.
            variant("normal")
        }
    }

    @Test
    fun feedsArchiveAndArticles() = runBlocking {
        val source = ZseRssAnnouncementsSource(client)
        val news = source.fetchFeed("https://school.example/rss.xml", RssItemDto.Source.RSS_NEWS)
        // The news feed yields six items and the latest feed four.
        assertEquals(6, news.size)
        val first = news.first()
        assertEquals("Dzień otwarty szkoły", first.title)
        assertEquals("https://school.example/aktualnosci/dzien-otwarty", first.link)
        assertEquals("Zapraszamy kandydatów i ich rodziców na dzień otwarty.", first.excerpt)
        assertEquals("https://school.example/images/news/dzien-otwarty.png", first.imageUrl)
        assertEquals(4, source.fetchFeed("https://school.example/rsslatest.xml", RssItemDto.Source.RSS_LATEST).size)

        // Archive page 1 starts with the feed's first entry and carries the same image. Page 3
        // holds two entries and page 4 none.
        val page1 = source.fetchArchivePage(1)
        assertEquals(first.link, page1.first().url)
        assertEquals("https://school.example/images/news/dzien-otwarty.png", page1.first().imageUrl)
        assertEquals(2, source.fetchArchivePage(3).size)
        assertTrue(source.fetchArchivePage(4).isEmpty())

        // The article's printed date is the feed's publication time.
        assertEquals(first.publishedAt, source.fetchArticleDate(first.link))
        // The article body is returned without a heading, navigation or the printed date line, but
        // it keeps its text and images.
        val html = source.fetchArticleHtml(first.link)!!
        assertFalse(html.contains("<h1") || html.contains("<nav") || html.contains("Opublikowano"))
        assertTrue(html.contains("Pracownie będą otwarte") && html.contains("<img"))
    }

    /**
     * Returns the n-th weekday from today in Warsaw time as dd.MM.yyyy. For n = 0 on a Saturday it
     * moves to Monday, and n = 1 then gives Tuesday.
     */
    private fun schoolDay(n: Int): String {
        var day = LocalDate.now(ZoneId.of("Europe/Warsaw"))
        // SATURDAY and SUNDAY are the two highest DayOfWeek values, so the >= test catches both.
        fun skipWeekend() { while (day.dayOfWeek >= DayOfWeek.SATURDAY) day = day.plusDays(1) }
        skipWeekend()
        repeat(n) { day = day.plusDays(1); skipWeekend() }
        return day.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
    }

    /**
     * POSTs the variant name and reads the whole response. Opening the input stream sends the
     * request and throws on an HTTP error status.
     */
    private fun variant(page: String) {
        val c = URL("${StandIns.base}/school.example/_variant?page=$page").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.inputStream.use { it.readBytes() }
    }
}
