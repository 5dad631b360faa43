/*
 * Turns a timetable HTML page into a TimetableDto of lessons, keyed by weekday and lesson number.
 * parse finds the class name, the validity date and the lesson table, then has grid lay the table
 * out as row-by-column maps in which a merged cell fills every slot it covers. For each numbered
 * row and each day column, tokenize flattens the cell into a token stream, and groups cuts that
 * stream into one GroupDto per line. Plain text left in the cell becomes the lesson's note. A page
 * without a usable table or header still yields a DTO, with an empty lesson list and false where a
 * parsed page passes true.
 */
package pl.tellelia.bydgoszcz.elektron.data.remote.parser

import java.util.Locale
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.TimetableDto

/**
 * Reads a VULCAN Optivum plan page (plany/{id}.html): the table with Nr | Godz | Monday…Friday,
 * where a cell holds one group per line (`span.p` subject, `a.n` teacher, `a.s` room, `a.o`
 * class) and a split subject ends in "-1/2". Cells merged over several rows or days count for
 * each of them.
 */
object OptivumTimetableParser {

    /** The parts of a lesson cell, in page order. */
    sealed class Token {
        data class Subject(val text: String) : Token()
        data class Teacher(val code: String, val url: String?) : Token()
        data class Room(val name: String, val url: String?) : Token()
        data class ClassRef(val name: String, val url: String?) : Token()
        data class RawText(val text: String) : Token()
        /**
         * Break marks a line end, either a <br> or the edge of an element that wraps a whole
         * group; groups splits the token stream on it.
         */
        data object Break : Token()
    }

    /**
     * Lowercased header text mapped to day numbers 1 to 5; any header column not found here is not
     * read as a day.
     */
    private val DAYS = mapOf(
        "poniedzia\u0142ek" to 1, "wtorek" to 2, "\u015broda" to 3, "czwartek" to 4, "pi\u0105tek" to 5,
    )
    /**
     * Start and end time with one- or two-digit hours, e.g. "8:00 - 8:45" gives groups 8, 00, 8
     * and 45.
     */
    private val TIME_RE = Regex("(\\d{1,2}):(\\d{2})\\s*-\\s*(\\d{1,2}):(\\d{2})")
    /**
     * Splits off a trailing "-n/m" suffix, e.g. "Math-1/2" gives base "Math" and label "1/2";
     * because of the end anchor, only a suffix that closes the text is split.
     */
    private val GROUP_RE = Regex("^(.*?)-(\\d+/\\d+)$")
    /**
     * Group 1 is the date as printed, dd.mm.yyyy, found anywhere in the page text; it is null when
     * absent.
     */
    private val VALID_FROM_RE = Regex("Obowi\u0105zuje od:?\\s*(\\d{2}\\.\\d{2}\\.\\d{4})")
    /**
     * Matches text made only of whitespace, commas, semicolons and hyphens, the empty string
     * included: separators between links that carry nothing.
     */
    private val SEPARATORS = Regex("^[\\s,;\\-]*$")

    fun parse(document: Document, classId: String): TimetableDto {
        // The class name comes from the heading element; when that is missing or blank, it is the
        // page title after its last " - ", or the whole title if there is none.
        val className = document.selectFirst(".tytulnapis")?.text()?.trim()?.ifEmpty { null }
            ?: document.title().substringAfterLast(" - ").trim()
        val validFrom = VALID_FROM_RE.find(document.text())?.groupValues?.get(1)
        // The lesson table is the one with class tabela, else the first table whose first row
        // mentions Godz; with neither, an empty result flagged false is returned.
        val table = document.selectFirst("table.tabela")
            ?: document.select("table").firstOrNull { t -> t.selectFirst("tr")?.text()?.contains("Godz") == true }
            ?: return TimetableDto(classId, className, emptyList(), false, validFrom)
        val rows = grid(table)
        val header = rows.firstOrNull().orEmpty()
        // Columns are found by exact header text, so they may come in any order; each day column
        // keeps its grid index together with its day number.
        val nrCol = header.entries.firstOrNull { it.value.text().trim() == "Nr" }?.key
        val timeCol = header.entries.firstOrNull { it.value.text().trim() == "Godz" }?.key
        val dayCols = header.mapNotNull { (col, cell) -> DAYS[cell.text().trim().lowercase(Locale.ROOT)]?.let { col to it } }
        if (nrCol == null || timeCol == null || dayCols.isEmpty()) {
            return TimetableDto(classId, className, emptyList(), false, validFrom)
        }
        val lessons = ArrayList<TimetableDto.LessonDto>()
        for (row in rows.drop(1)) {
            // Rows whose Nr cell holds no integer are skipped.
            val number = row[nrCol]?.text()?.trim()?.toIntOrNull() ?: continue
            // Non-breaking spaces become plain spaces first, since \s in TIME_RE does not match
            // them.
            val timeText = row[timeCol]?.text().orEmpty().replace('\u00a0', ' ')
            val time = TIME_RE.find(timeText)
            // Optivum prints " 8:00- 8:45"; times are passed on as HH:mm, unreadable ones as printed.
            val from = time?.let { "%02d:%s".format(it.groupValues[1].toInt(), it.groupValues[2]) } ?: timeText.trim()
            val to = time?.let { "%02d:%s".format(it.groupValues[3].toInt(), it.groupValues[4]) } ?: ""
            for ((col, day) in dayCols) {
                // A slot with no cell is a gap and gives no lesson; a merged cell reappears for
                // every row and day it spans, so it yields one lesson for each.
                val cell = row[col] ?: continue
                val tokens = ArrayList<Token>()
                tokenize(cell, tokens)
                val groups = groups(tokens)
                // All plain text of the cell, from every line, is joined with spaces into the
                // note; a cell with neither groups nor note is not a lesson.
                val note = tokens.filterIsInstance<Token.RawText>()
                    .map { it.text }
                    .joinToString(" ").ifEmpty { null }
                if (groups.isEmpty() && note == null) continue
                lessons.add(TimetableDto.LessonDto(day, number, from, to, groups, note))
            }
        }
        // true records that the table and its header were found, even when the lesson list is
        // empty.
        return TimetableDto(classId, className, lessons, true, validFrom)
    }

    /** The table's cells by row and column, a cell spanning rows or columns standing in each. */
    private fun grid(table: Element): List<Map<Int, Element>> {
        // Maps a column to the cell still to be shown there and the number of rows below that it
        // still covers; rowspan fills it and each row drains it.
        val carried = HashMap<Int, Pair<Element, Int>>()
        return table.select("tr").map { tr ->
            val placed = sortedMapOf<Int, Element>()
            val cells = tr.select("> td, > th").iterator()
            var col = 0
            // The loop runs while the row has cells left or a carried cell waits at this column or
            // further right, so spans reaching past the row's own cells still get placed.
            while (cells.hasNext() || carried.keys.any { it >= col }) {
                // A carried cell takes its column before the row's own cells, pushing them right;
                // e.g. a rowspan=2 cell at column 2 sets carried[2] with 1 left, fills column 2 of
                // the next row and is then removed.
                val above = carried[col]
                if (above != null) {
                    placed[col] = above.first
                    if (above.second <= 1) carried.remove(col) else carried[col] = above.first to above.second - 1
                    col++
                    continue
                }
                // The row has no cells left but a carried cell lies further right, so this column
                // stays empty and is skipped.
                if (!cells.hasNext()) {
                    col++
                    continue
                }
                val cell = cells.next()
                // A missing, non-numeric, zero or negative span counts as 1.
                val colspan = cell.attr("colspan").toIntOrNull()?.coerceAtLeast(1) ?: 1
                val rowspan = cell.attr("rowspan").toIntOrNull()?.coerceAtLeast(1) ?: 1
                // A cell with colspan=2 and rowspan=3 fills columns col and col+1 here and is
                // carried in both for 2 more rows.
                repeat(colspan) { k ->
                    placed[col + k] = cell
                    if (rowspan > 1) carried[col + k] = cell to rowspan - 1
                }
                col += colspan
            }
            placed
        }
    }

    /**
     * Walks the children depth-first in document order and appends to out; an element with a
     * marker class becomes one token holding its full text, and its children are not visited.
     */
    private fun tokenize(node: Node, out: MutableList<Token>) {
        for (child in node.childNodes()) {
            when (child) {
                is TextNode -> {
                    val text = child.text().replace('\u00a0', ' ').trim()
                    if (!SEPARATORS.matches(text)) out.add(Token.RawText(text))
                }
                is Element -> {
                    val text = child.text().replace('\u00a0', ' ').trim()
                    // absUrl resolves href against the document's base URI; an element without
                    // href gives an empty string, stored as null.
                    val url = child.absUrl("href").ifEmpty { null }
                    when {
                        // The checks run in this order, so an element carrying two marker classes
                        // counts as the first one listed.
                        child.normalName() == "br" -> out.add(Token.Break)
                        child.hasClass("p") -> out.add(Token.Subject(text))
                        child.hasClass("n") -> out.add(Token.Teacher(text, url))
                        child.hasClass("s") -> out.add(Token.Room(text, url))
                        child.hasClass("o") -> out.add(Token.ClassRef(text, url))
                        // A wrapper holding a whole group (Optivum's font-size span) ends that group.
                        child.selectFirst(".p, .n, .s, .o") != null -> {
                            out.add(Token.Break)
                            tokenize(child, out)
                            out.add(Token.Break)
                        }
                        else -> tokenize(child, out)
                    }
                }
            }
        }
    }

    /** One group per line of the cell; a line without subject, teacher, room or class is none. */
    private fun groups(tokens: List<Token>): List<TimetableDto.GroupDto> {
        // Starts with one empty line so tokens before the first Break have a place; each Break
        // opens a new line, and the empty lines left by consecutive Breaks are dropped by the
        // check below.
        val lines = ArrayList<MutableList<Token>>().apply { add(ArrayList()) }
        for (token in tokens) if (token == Token.Break) lines.add(ArrayList()) else lines.last().add(token)
        return lines.mapNotNull { line ->
            val subject = line.firstNotNullOfOrNull { it as? Token.Subject }?.text
            val teacher = line.firstNotNullOfOrNull { it as? Token.Teacher }
            val room = line.firstNotNullOfOrNull { it as? Token.Room }
            val classRef = line.firstNotNullOfOrNull { it as? Token.ClassRef }
            if (subject == null && teacher == null && room == null && classRef == null) return@mapNotNull null
            val subjectSplit = subject?.let { GROUP_RE.find(it) }
            // The label comes from the subject's suffix, else from the class name's; e.g. class
            // "2A-1/2" with a plain subject gives label "1/2", leaves the subject unchanged, and
            // classRef keeps its suffix.
            val split = subjectSplit ?: classRef?.let { GROUP_RE.find(it.name) }
            TimetableDto.GroupDto(
                subject = subjectSplit?.groupValues?.get(1) ?: subject,
                teacherCode = teacher?.code,
                teacherUrl = teacher?.url,
                room = room?.name,
                roomUrl = room?.url,
                groupLabel = split?.groupValues?.get(2),
                classRef = classRef?.name,
            )
        }
    }
}
