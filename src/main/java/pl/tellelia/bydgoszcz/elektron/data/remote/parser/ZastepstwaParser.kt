/*
 * Reads the substitutions table into per-day rows and per-day notices. Row kinds are told apart by
 * cell count: a one-cell row sets the current date, sets a pending teacher or flags a day as
 * incomplete, while a four-cell row is either the header or a substitution. parse walks the rows
 * once, keeping the current date and two teacher slots, then compares the numbered rows with the
 * parsed ones per date. pageDates and notices each read the same one-cell rows on their own, and
 * walk turns a notice cell into lines.
 */
package pl.tellelia.bydgoszcz.elektron.data.remote.parser

import android.util.Log
import java.net.URI
import java.util.Locale
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.SubstitutionDto
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice

/**
 * Reads the Optivum substitutions page (substitutions.school.example/index.html): one table where
 * one-cell rows carry the day (with the school's notice), the absent teacher, or a bare number for
 * rows the page left out, and four-cell rows are the header or one substitution.
 */
object ZastepstwaParser {

    /** A day as the page prints it; group 1 is the date, dd.MM.yyyy. */
    val DATE_RE = Regex("(\\d{2}\\.\\d{2}\\.\\d{4})")

    /**
     * The description cell: class digits (1), class letters (2), an optional group "-1/2" (3:
     * the group number) and the rest (4: room or information), e.g. "2A-1/2 - s. 12".
     */
    val DESC_RE = Regex("^(\\d)\\s*([A-Za-z]+)(?:\\s*-\\s*(\\S+?)/\\d+)?\\s*(?:-\\s*)?(.*)$")

    /** A description without a class (joined lessons): subject (1), " - ", information (2). */
    val CLASSLESS_RE = Regex("^([^\\d\\s-][^-]*?)\\s+-\\s+(.*)$")

    /** The header row's cells, lowercased, in any order. */
    val COLUMN_HEADERS: Set<String> = setOf("lekcja", "opis", "zast\u0119pca", "uwagi")

    /**
     * Matched against the whole trimmed line, ignoring case; \b stops a longer word that starts
     * with the same letters from counting.
     */
    private val PUBLICATION_RE = Regex("^(opublikowano|zaktualizowano)\\b.*", RegexOption.IGNORE_CASE)

    /** Parsed rows: [incompleteDates] are the days with numbered rows that could not be read. */
    data class Result(
        val items: List<SubstitutionDto>,
        val incompleteDates: Set<String>,
        val classless: List<SubstitutionDto>,
    )

    /** The days the page covers: the dates of its one-cell rows, in page order. */
    fun pageDates(document: Document): Set<String> =
        document.select("table tr")
            .filter { it.select("> td, > th").size == 1 }
            .mapNotNullTo(LinkedHashSet()) { DATE_RE.find(it.text())?.groupValues?.get(1) }

    /** A "Opublikowano …" / "Zaktualizowano …" stamp line of a notice. */
    fun isPublicationLine(line: String): Boolean = PUBLICATION_RE.matches(line.trim())

    fun parse(document: Document): Result {
        val elements = document.select("table")
        // A document with no table yields an empty Result after a warning.
        val result = if (elements.isEmpty()) {
            Log.w("ZastepstwaParser", "Brak <table> w dokumencie zast\u0119pstw")
            val set = emptySet<String>()
            ZastepstwaParser.Result(emptyList(), set, emptyList())
        } else {
            val list1 = ArrayList<SubstitutionDto>()
            // Date mapped to the number of integer-numbered data rows; after the loop this shows
            // days on which fewer rows were parsed.
            val map = LinkedHashMap<String, Int>()
            val list2 = ArrayList<SubstitutionDto>()
            // Dates flagged incomplete directly, by bare-number rows or rows with digits that
            // could not be read.
            val set = LinkedHashSet<String>()
            // Counts warnings and is only logged.
            var i = 0
            // dzien is the current date, str the teacher row waiting to apply, and stary the
            // teacher of the rows being read.
            var dzien: String? = null
            var str: String? = null
            var stary: String? = null
            for (row in elements.select("tr")) {
                val tds = row.select("> td, > th")
                if (tds.isEmpty()) {
                    continue
                }
                val cells = ArrayList<String>(tds.size)
                for (td in tds) {
                    val text = td.text()
                    cells.add(text.replace('\u00a0', ' ').trim())
                }
                // One-cell rows: a date starts a new day and clears both teacher slots, a bare
                // integer flags the day incomplete, and any other non-blank text becomes the
                // pending teacher.
                if (tds.size == 1) {
                    val text = cells[0]
                    val result1 = ZastepstwaParser.DATE_RE.find(text, 0)
                    val dateMatch = if (result1 != null) result1.groupValues[1] else null
                    if (dateMatch != null) {
                        dzien = dateMatch
                        str = null
                        stary = null
                    } else if (text.toIntOrNull() != null) {
                        if (dzien != null) set.add(dzien)
                    } else if (!text.isBlank()) {
                        str = text
                    }
                    continue
                }
                // Rows with neither 1 nor 4 cells are not read; if the first cell holds a digit,
                // the day is flagged incomplete.
                if (tds.size != 4) {
                    val first = cells.firstOrNull()
                    if (first != null && first.any { Character.isDigit(it) }) {
                        if (dzien != null) set.add(dzien)
                    }
                    continue
                }
                if (cells.none { it.isNotEmpty() }) {
                    continue
                }
                val cellsLower = ArrayList<String>(cells.size)
                for (c in cells) {
                    cellsLower.add(c.lowercase(Locale.ROOT))
                }
                // Compared as sets, so header order does not matter; a header moves the pending
                // teacher into stary, where the data rows that follow pick it up.
                if (cellsLower.toSet() == ZastepstwaParser.COLUMN_HEADERS) {
                    stary = str
                    str = null
                    continue
                }
                val numerLekcji = cells[0].toIntOrNull()
                // A lesson cell with digits that is not a plain integer, e.g. "3-4", cannot be
                // read and flags the day.
                if (numerLekcji == null && cells[0].any { Character.isDigit(it) }) {
                    if (dzien != null) set.add(dzien)
                }
                // Every integer-numbered row counts toward the day's expected total, even one
                // outside 0..12 or one rejected later.
                if (numerLekcji != null && dzien != null) {
                    map[dzien] = (map[dzien] ?: 0) + 1
                }
                // A teacher row seen just before this one applies here; otherwise the previous teacher does.
                val nastepny: String?
                if (numerLekcji != null && str != null) {
                    nastepny = null
                } else {
                    // No teacher row came right before this numbered row, so the pending teacher
                    // is set aside and stary's teacher is used.
                    nastepny = str
                    str = stary
                }
                // Only lesson numbers 0 to 12 are kept, and a data row also needs both a date and
                // a teacher.
                if (numerLekcji != null && numerLekcji in 0..12) {
                    if (dzien != null && str != null) {
                        val opisDopasowanie = ZastepstwaParser.DESC_RE.find(cells[1], 0)
                        // The classless pattern is tried only when the class pattern fails; e.g.
                        // "Art - room 5" gives subject "Art" and information "room 5", stored with
                        // an empty class and null as the fifth argument.
                        val bezKlasyMatch = if (opisDopasowanie == null) ZastepstwaParser.CLASSLESS_RE.find(cells[1], 0) else null
                        if (bezKlasyMatch != null) {
                            Log.i("ZastepstwaParser", "Wpis bez klasy (zaj\u0119cia \u0142\u0105czone): '" + cells[1] + "' (nauczyciel=" + str + ", lekcja " + numerLekcji + ")")
                            list2.add(SubstitutionDto(dzien, str, numerLekcji, "", null, bezKlasyMatch.groupValues[2].trim(), cells[2].takeIf { !it.isBlank() }, cells[3].takeIf { !it.isBlank() }, bezKlasyMatch.groupValues[1].trim()))
                        } else if (opisDopasowanie == null) {
                            Log.w("ZastepstwaParser", "Nie uda\u0142o si\u0119 sparsowa\u0107 opisu: '" + cells[1] + "' (nauczyciel=" + str + ")")
                            i++
                        } else {
                            // E.g. "2A-1/2 - s. 12" gives class "2A", group 3 "1" read as the Int
                            // 1, and information "s. 12"; empty information still yields an entry
                            // after a warning.
                            val klasa: String = opisDopasowanie.groupValues[1] + opisDopasowanie.groupValues[2]
                            val sala: String? = opisDopasowanie.groupValues[3].takeIf { !it.isBlank() }
                            val salaInt: Int? = sala?.toIntOrNull()
                            val info: String = opisDopasowanie.groupValues[4].trim()
                            if (info.isEmpty()) {
                                Log.w("ZastepstwaParser", "Pusty opis sali/info dla $klasa lekcja $numerLekcji")
                                i++
                            }
                            // Blank replacement and note cells become null.
                            list1.add(SubstitutionDto(dzien, str, numerLekcji, klasa, salaInt, info, cells[2].takeIf { !it.isBlank() }, cells[3].takeIf { !it.isBlank() }))
                        }
                    } else {
                        Log.w("ZastepstwaParser", "Wiersz danych bez kontekstu daty/nauczyciela \u2014 pomijam")
                        i++
                    }
                } else {
                    Log.w("ZastepstwaParser", "Nieprawid\u0142owy numer lekcji: '" + cells[0] + "'")
                    i++
                }
                // Trace: teacher row T, then the header, then rows 1 and 2. The header sets
                // stary=T and str=null, each row uses T and restores str=null here; a teacher row
                // U placed directly before a numbered row is used for it and then becomes stary.
                stary = str
                str = nastepny
            }
            // Parsed entries per date, with and without a class, to be set against the numbered
            // rows counted in map.
            val mapaLekcjiWNormalnych = list1.groupingBy { it.date }.eachCount()
            val mapaLekcjiWKlasless = list2.groupingBy { it.date }.eachCount()
            val map1 = LinkedHashMap<String, Int>()
            for (entry in map.entries) {
                val dzienWpisu = entry.key
                val countWierszyZLekcja = entry.value
                val countWNormalnych = mapaLekcjiWNormalnych[dzienWpisu] ?: 0
                val countWKlasless = mapaLekcjiWKlasless[dzienWpisu] ?: 0
                // E.g. a date with 5 numbered rows but 3 classed and 1 classless entries gives 4 <
                // 5, so that date is incomplete.
                if (countWNormalnych + countWKlasless < countWierszyZLekcja) {
                    map1[entry.key] = entry.value
                }
            }
            // Dates from the count check come first, then the directly flagged ones; the set keeps
            // each date once.
            val niekompletneSet = map1.keys + set
            if (!niekompletneSet.isEmpty()) {
                Log.w(
                    "ZastepstwaParser",
                    "Niekompletnie odczytane dni: " + niekompletneSet + " (wiersze z lekcj\u0105: " + map + ", odczytane: " + mapaLekcjiWNormalnych + ")",
                )
            }
            Log.i("ZastepstwaParser", "Sparsowano " + list1.size + " zast\u0119pstw (ostrze\u017ce\u0144=" + i + ")")
            ZastepstwaParser.Result(list1, niekompletneSet, list2)
        }
        return result
    }

    /** The school's notices, by the date of the one-cell row they stand in. */
    fun notices(document: Document): Map<String, SchoolNotice> {
        // Date mapped to its notice; LinkedHashMap keeps the page order.
        val cellText = LinkedHashMap<String, SchoolNotice>()
        for (row in document.select("table tr")) {
            val tds = row.select("> td, > th")
            if (tds.size != 1) {
                continue
            }
            val dateRe = ZastepstwaParser.DATE_RE
            // Only one-cell rows holding a date carry a notice; the first date in the cell's text
            // is the key.
            val dateMatch = dateRe.find(tds[0].text(), 0) ?: continue
            val data = dateMatch.groupValues[1]
            val cell = tds[0]
            val builder = StringBuilder()
            for (node in cell.childNodes()) {
                walk(builder, node)
            }
            // Lines from walk, with non-breaking spaces turned into spaces and runs of spaces and
            // tabs collapsed, then trimmed.
            val lines = builder.toString().split('\n').map { line ->
                line.replace('\u00a0', ' ').replace(Regex("[ \\t]+"), " ").trim()
            }
            // Everything after the line carrying the date belongs to the notice.
            val dateLine = lines.indexOfFirst { dateRe.containsMatchIn(it) }
            // indexOfFirst gives -1 when no line holds a date, and then every line is kept.
            val rest = lines.drop(dateLine + 1)
            // Stamp lines are taken out of the text; only the last one is kept, stripped of
            // trailing '.', ',' or ';'.
            val publication = rest.filter { ZastepstwaParser.isPublicationLine(it) }
            val body = ArrayList<String>()
            for (line in rest.filterNot { ZastepstwaParser.isPublicationLine(it) }) {
                // Skip leading empty lines and collapse runs of them.
                if (line.isEmpty() && body.lastOrNull().isNullOrEmpty()) {
                    continue
                }
                body.add(line)
            }
            // Trailing empty lines are dropped; the check above already keeps two empty lines from
            // following each other.
            val textLines = body.dropLastWhile { it.isEmpty() }
            val images = cell.select("img[src]").mapNotNull { img ->
                val src = img.absUrl("src").ifBlank { img.attr("src") }
                val uri = runCatching { URI(src.trim()) }.getOrNull()
                val host = uri?.host?.lowercase(Locale.ROOT)
                val scheme = uri?.scheme?.lowercase(Locale.ROOT)
                // Only images hosted by the school are kept, always over https.
                if (host != null && scheme in setOf("http", "https")
                    && (host == "school.example" || host.endsWith(".school.example"))
                ) {
                    src.trim().replaceFirst(Regex("^http://", RegexOption.IGNORE_CASE), "https://")
                } else {
                    null
                }
            }.distinct()
            // A notice is stored only if it has text, an image or a stamp.
            if (textLines.isNotEmpty() || images.isNotEmpty() || publication.isNotEmpty()) {
                var notice = SchoolNotice(
                    textLines.joinToString("\n"),
                    images,
                    publication.lastOrNull()?.trimEnd('.', ',', ';'),
                )
                // A second row with the same date is merged: texts are joined with the earlier one
                // first, new images go ahead of earlier ones without duplicates, and the new stamp
                // wins when present.
                val previous = cellText[data]
                if (previous != null) {
                    notice = SchoolNotice(
                        listOf(previous.text, notice.text).filter { !it.isBlank() }.joinToString("\n"),
                        (notice.images + previous.images).distinct(),
                        notice.updated ?: previous.updated,
                    )
                }
                cellText[data] = notice
            }
        }
        return cellText
    }

    /** Appends [node]'s text to [builder], one line per `<br>` or block element. */
    private fun walk(builder: StringBuilder, node: Node) {
        when (node) {
            is TextNode -> builder.append(node.text())
            is Element -> {
                // A <br> adds one newline and has no children to walk.
                if (node.normalName() == "br") {
                    builder.append('\n')
                    return
                }
                // Block elements get a newline on each side, so adjacent blocks leave empty lines
                // that notices later collapses.
                val block = node.isBlock
                if (block) builder.append('\n')
                for (child in node.childNodes()) walk(builder, child)
                if (block) builder.append('\n')
            }
        }
    }
}
