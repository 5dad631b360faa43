package coil.compose

import android.util.Log

import androidx.compose.ui.layout.Placeable
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.PreferencesFactory

import java.io.IOException
import java.net.URI
import java.nio.charset.Charset
import java.time.Instant
import java.util.Locale

import okhttp3.Response

import org.json.JSONObject

import pl.tellelia.bydgoszcz.elektron.data.remote.dto.ClassListItemDto
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.SubstitutionDto
import pl.tellelia.bydgoszcz.elektron.data.remote.http.EncodingAwareBody
import pl.tellelia.bydgoszcz.elektron.data.remote.parser.NewsArchiveParser
import pl.tellelia.bydgoszcz.elektron.data.remote.parser.OptivumListaParser
import pl.tellelia.bydgoszcz.elektron.data.remote.parser.OptivumTimetableParser
import pl.tellelia.bydgoszcz.elektron.data.remote.parser.ZastepstwaParser
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.SubstitutionsPage
import pl.tellelia.bydgoszcz.elektron.domain.model.AppVersion
import pl.tellelia.bydgoszcz.elektron.domain.model.ArticleContentException
import pl.tellelia.bydgoszcz.elektron.domain.model.ClassNames
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonClock
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolPageChangedException

/**
 * One callable for many unrelated single-argument functions; classId picks the body, so each
 * instance must be built with the id of the function it stands for. Ids above 28 all fall through
 * to the last branch.
 */
class AsyncImagePainterExternalSyntheticLambda0(val classId: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> {
                return value as AsyncImagePainter.State
            }

            1 -> {
                val scope = value as Placeable.PlacementScope
                return Unit
            }

            2 -> {
                val s = value as String
                return !s.isBlank()
            }

            3 -> {
                val s = value as String
                return s.take(1)
            }

            4 -> {
                val s = value as String
                return s.take(1)
            }

            5 -> {
                val token = value as OptivumTimetableParser.Token
                return (token as OptivumTimetableParser.Token.RawText).text
            }

            6 -> {
                val response = value as Response
                // An unsuccessful response yields a null date rather than an error.
                val instant: Instant? = if (!response.isSuccessful) {
                    null
                } else {
                    NewsArchiveParser.parseArticleDate(EncodingAwareBody.asDocument(response))
                }
                return instant
            }

            7 -> {
                val response = value as Response
                if (!response.isSuccessful) {
                    val s = "Og\u0142oszenie: HTTP " + response.code
                    throw IOException(s)
                }
                val document = EncodingAwareBody.asDocument(response)
                val element = document.selectFirst(".main-content")
                    ?: document.selectFirst("article")
                    ?: document.selectFirst("main")
                    ?: document.selectFirst(".content")
                // Content is accepted if the element is an article tag, or if it has a heading and
                // the page has a parseable article date; anything else throws
                // ArticleContentException.
                val s: String? = if (element != null && (element.tagName() == "article"
                                || element.selectFirst("h1, h2, h3") != null
                                && NewsArchiveParser.parseArticleDate(document) != null)
                ) {
                    // Work on a clone so removing the title and page chrome leaves the parsed
                    // document intact.
                    val element1 = element.clone()
                    element1.selectFirst("h1")?.remove()
                    element1.select(".page-subtitle, nav, footer, script, style, noscript").remove()
                    val html = element1.html()
                    val s1 = element1.text()
                    // An article with blank text is still returned when it contains an image.
                    html.takeIf { !s1.isBlank() || element1.selectFirst("img") != null }
                } else {
                    null
                }
                if (s == null) {
                    throw ArticleContentException()
                }
                return s
            }

            8 -> {
                val response = value as Response
                if (!response.isSuccessful) {
                    val s = "Zast\u0119pstwa: HTTP " + response.code + " dla https://substitutions.school.example/index.html"
                    throw IOException(s)
                }
                // This page is decoded as ISO-8859-2 explicitly instead of relying on whatever
                // charset the response declares.
                val document = EncodingAwareBody.asDocument(response, Charset.forName("ISO-8859-2"))
                // A page without dates is only accepted as the known empty stub that has no lesson rows.
                if (ZastepstwaParser.pageDates(document).isEmpty()) {
                    // With no dates, any table row whose first cell is an integer means lesson
                    // rows exist that could not be dated, so the layout is treated as changed.
                    val title = document.title()
                    if (title.trim() != "Inf. o zast." || document.select("table tr").any { row ->
                            val cell = row.select("> td, > th").firstOrNull()
                            cell?.text()?.trim()?.toIntOrNull() != null
                        }
                    ) {
                        throw SchoolPageChangedException("zast\u0119pstwa")
                    }
                }
                // A dated page missing both the generator link and the generator footer text is
                // treated as truncated, so it fails with IOException rather than yielding a
                // partial list.
                if (
                    ZastepstwaParser.pageDates(document).isNotEmpty()
                    && document.select("a[href*=vulcan]").isEmpty()
                    && !document.text().contains("Przygotowano za pomoc", ignoreCase = true)
                ) {
                    throw IOException("Zast\u0119pstwa: niepe\u0142na odpowied\u017a serwera")
                }
                val elements = document.select("table")
                val result = if (elements.isEmpty()) {
                    Log.w("ZastepstwaParser", "Brak <table> w dokumencie zast\u0119pstw")
                    val set = emptySet<String>()
                    ZastepstwaParser.Result(emptyList(), set, emptyList())
                } else {
                    val list1 = ArrayList<SubstitutionDto>()
                    val map = LinkedHashMap<String, Int>()
                    val list2 = ArrayList<SubstitutionDto>()
                    val set = LinkedHashSet<String>()
                    var i = 0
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
                        // Single-cell rows carry context: a date resets both teacher slots, a bare
                        // integer marks the current day incomplete, and other non-blank text
                        // becomes the pending teacher.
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
                        // Rows that are neither one cell nor four are skipped; if their first cell
                        // has a digit they probably held a lesson, so the day is flagged
                        // incomplete.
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
                        // A header row is recognised by its set of lowercased cells, so column
                        // order does not matter; it promotes the pending teacher to the current
                        // one.
                        if (cellsLower.toSet() == ZastepstwaParser.COLUMN_HEADERS) {
                            stary = str
                            str = null
                            continue
                        }
                        val numerLekcji = cells[0].toIntOrNull()
                        if (numerLekcji == null && cells[0].any { Character.isDigit(it) }) {
                            if (dzien != null) set.add(dzien)
                        }
                        // map counts every numbered lesson row per day, parsed or not; it is
                        // compared with parsed counts below to find days with lost rows.
                        if (numerLekcji != null && dzien != null) {
                            map[dzien] = (map[dzien] ?: 0) + 1
                        }
                        // A teacher row seen just before this one applies here; otherwise the previous teacher does.
                        val nastepny: String?
                        if (numerLekcji != null && str != null) {
                            nastepny = null
                        } else {
                            nastepny = str
                            str = stary
                        }
                        // Lesson numbers outside 0..12 are counted as warnings and never stored.
                        if (numerLekcji != null && numerLekcji in 0..12) {
                            if (dzien != null && str != null) {
                                val opisDopasowanie = ZastepstwaParser.DESC_RE.find(cells[1], 0)
                                // The classless pattern is tried only when the normal description
                                // pattern fails; a match goes to list2 with an empty class and no
                                // room.
                                val bezKlasyMatch = if (opisDopasowanie == null) ZastepstwaParser.CLASSLESS_RE.find(cells[1], 0) else null
                                if (bezKlasyMatch != null) {
                                    Log.i("ZastepstwaParser", "Wpis bez klasy (zaj\u0119cia \u0142\u0105czone): '" + cells[1] + "' (nauczyciel=" + str + ", lekcja " + numerLekcji + ")")
                                    list2.add(SubstitutionDto(dzien, str, numerLekcji, "", null, bezKlasyMatch.groupValues[2].trim(), cells[2].takeIf { !it.isBlank() }, cells[3].takeIf { !it.isBlank() }, bezKlasyMatch.groupValues[1].trim()))
                                } else if (opisDopasowanie == null) {
                                    Log.w("ZastepstwaParser", "Nie uda\u0142o si\u0119 sparsowa\u0107 opisu: '" + cells[1] + "' (nauczyciel=" + str + ")")
                                    i++
                                } else {
                                    val klasa: String = opisDopasowanie.groupValues[1] + opisDopasowanie.groupValues[2]
                                    val sala: String? = opisDopasowanie.groupValues[3].takeIf { !it.isBlank() }
                                    // A room that is not numeric keeps salaInt null, while the row
                                    // is still kept.
                                    val salaInt: Int? = sala?.toIntOrNull()
                                    val info: String = opisDopasowanie.groupValues[4].trim()
                                    // An empty info still adds the entry; only the warning counter
                                    // grows.
                                    if (info.isEmpty()) {
                                        Log.w("ZastepstwaParser", "Pusty opis sali/info dla $klasa lekcja $numerLekcji")
                                        i++
                                    }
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
                        // Rolling the teacher slots after every data row, including rejected ones,
                        // keeps following rows attributed to the right teacher.
                        stary = str
                        str = nastepny
                    }
                    val mapaLekcjiWNormalnych = list1.groupingBy { it.date }.eachCount()
                    val mapaLekcjiWKlasless = list2.groupingBy { it.date }.eachCount()
                    val map1 = LinkedHashMap<String, Int>()
                    for (entry in map.entries) {
                        val dzienWpisu = entry.key
                        val countWierszyZLekcja = entry.value
                        val countWNormalnych = mapaLekcjiWNormalnych[dzienWpisu] ?: 0
                        val countWKlasless = mapaLekcjiWKlasless[dzienWpisu] ?: 0
                        // Example: a day with 5 numbered rows where 3 normal and 1 classless
                        // entries were parsed gives 4 < 5, so that day is reported incomplete.
                        if (countWNormalnych + countWKlasless < countWierszyZLekcja) {
                            map1[entry.key] = entry.value
                        }
                    }
                    // Incomplete days combine count shortfalls with days flagged by digit-bearing
                    // rows that could not be read.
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
                val set = ZastepstwaParser.pageDates(document)
                val cellText = LinkedHashMap<String, SchoolNotice>()
                for (row in document.select("table tr")) {
                    val tds = row.select("> td, > th")
                    if (tds.size != 1) {
                        continue
                    }
                    val dateRe = ZastepstwaParser.DATE_RE
                    // Notices are collected only from single-cell rows that contain a date; that
                    // date is the key in cellText.
                    val dateMatch = dateRe.find(tds[0].text(), 0) ?: continue
                    val data = dateMatch.groupValues[1]
                    val cell = tds[0]
                    val builder = StringBuilder()
                    for (node in cell.childNodes()) {
                        ZastepstwaParser.`cellLines$walk`(builder, node)
                    }
                    val lines = builder.toString().split('\n').map { line ->
                        line.replace('\u00a0', ' ').replace(Regex("[ \\t]+"), " ").trim()
                    }
                    // Everything after the line carrying the date belongs to the notice.
                    val dateLine = lines.indexOfFirst { dateRe.containsMatchIn(it) }
                    // If no line matches the date pattern, indexOfFirst gives -1 and drop(0) keeps
                    // all lines.
                    val rest = lines.drop(dateLine + 1)
                    // Publication lines are taken out of the body; only the last one is used as
                    // the update stamp, without trailing punctuation.
                    val publication = rest.filter { ZastepstwaParser.isPublicationLine(it) }
                    val body = ArrayList<String>()
                    for (line in rest.filterNot { ZastepstwaParser.isPublicationLine(it) }) {
                        // Skip leading empty lines and collapse runs of them.
                        if (line.isEmpty() && body.lastOrNull().isNullOrEmpty()) {
                            continue
                        }
                        body.add(line)
                    }
                    // Trailing empty lines are dropped, so a body never starts or ends with a
                    // blank line and has no doubled blank lines.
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
                    // A cell with no text, no images and no publication line adds nothing.
                    if (textLines.isNotEmpty() || images.isNotEmpty() || publication.isNotEmpty()) {
                        var notice = SchoolNotice(
                            textLines.joinToString("\n"),
                            images,
                            publication.lastOrNull()?.trimEnd('.', ',', ';'),
                        )
                        // Several cells for the same date merge: text joins older first, the new
                        // images come first with duplicates removed, and the newer update stamp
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
                return SubstitutionsPage(set, result.items, result.incompleteDates, result.classless, cellText)
            }

            9 -> {
                val response = value as Response
                if (!response.isSuccessful) {
                    val s = "Lista klas: HTTP " + response.code + " dla https://timetable.school.example/lista.html"
                    throw IOException(s)
                }
                val document = EncodingAwareBody.asDocument(response)
                val items = ArrayList<ClassListItemDto>()
                val links = document.select("a[href*=plany/]")
                val list: List<ClassListItemDto>
                if (links.isEmpty()) {
                    Log.w("OptivumListaParser", "Brak link\u00f3w 'plany/' w lista.html")
                    list = emptyList()
                } else {
                    // trimEnd removes the trailing slash so joining with "/" below gives exactly
                    // one separator.
                    val base = "https://timetable.school.example/".trimEnd('/')
                    for (link in links) {
                        var href = link.attr("href").trim()
                        val result = OptivumListaParser.HREF_RE.find(href, 0) ?: continue
                        val rawId = result.groupValues[1]
                        // The first letter of the id sets the kind; links with any other prefix
                        // are skipped.
                        val kind = when (rawId.first()) {
                            'n' -> ClassListItemDto.Kind.TEACHER
                            'o' -> ClassListItemDto.Kind.CLASS
                            's' -> ClassListItemDto.Kind.ROOM
                            else -> continue
                        }
                        var text = link.text().trim()
                        if (text.isBlank()) {
                            continue
                        }
                        // When the duplicate pattern matches, its first group replaces the name
                        // and a non-blank second group is appended after a space.
                        val dup = OptivumListaParser.DUP_RE.find(text, 0)
                        if (dup != null) {
                            text = dup.groupValues[1]
                            val suffix = dup.groupValues[2]
                            if (!suffix.isBlank()) {
                                text = "$text $suffix"
                            }
                        }
                        val shortName = ClassNames.shortName(text)
                        // Relative hrefs are made absolute against the timetable base; anything
                        // starting with "http" is kept as is.
                        if (!href.startsWith("http")) {
                            href = "$base/$href"
                        }
                        items.add(ClassListItemDto(rawId, kind, text, shortName, href))
                    }
                    Log.i("OptivumListaParser", "Sparsowano ${items.size} pozycji")
                    list = items
                }
                // A list with no class entries, including an empty one, is treated as a changed
                // page rather than returned.
                if (list.any { it.kind == ClassListItemDto.Kind.CLASS }) {
                    return list
                }
                throw SchoolPageChangedException("lista klas")
            }

            10 -> {
                val s = value as String
                val i = s.indexOf('\t')
                // A tab at index 0 or no tab gives null, so an entry needs a non-empty key; the
                // value may be empty or contain further tabs, as only the first tab splits.
                val pair = if (i <= 0) null else Pair<String, String>(
                    s.substring(0, i),
                    s.substring(i + 1)
                )
                return pair
            }

            11 -> {
                val entry = value as Map.Entry<*, *>
                // Stored form read back by branch 10: key, tab, value. A key containing a tab
                // would not round-trip.
                return entry.key.toString() + '\t' + entry.value
            }

            12 -> {
                val e = value as CorruptionException
                Log.w("SettingsRepository", "Uszkodzony plik ustawie\u0144 - przywracam domy\u015blne", e)
                // A corrupted preferences file is replaced by empty preferences, so all settings
                // fall back to defaults instead of failing.
                return PreferencesFactory.createEmpty()
            }

            13 -> {
                val response = value as Response
                if (!response.isSuccessful) {
                    val s = "Po\u0142\u0105czenia: HTTP " + response.code
                    throw IOException(s)
                }
                val body = response.body
                val bufferedSource = body?.source()
                if (bufferedSource != null) {
                    // request asks for one byte more than the limit, so a buffer larger than
                    // 4000000 bytes proves the body exceeds the cap without reading it all; a body
                    // of exactly 4000000 bytes still passes.
                    bufferedSource.request(4000001L)
                    if (bufferedSource.buffer.size > 4000000L) {
                        throw IOException("Zbyt du\u017ca odpowied\u017a")
                    }
                    return JSONObject(bufferedSource.readUtf8())
                } else {
                    throw IOException("Pusta odpowied\u017a")
                }
            }

            14 -> {
                val response = value as Response
                if (!response.isSuccessful) {
                    val s = "Po\u0142\u0105czenia: HTTP " + response.code
                    throw IOException(s)
                }
                val body = response.body
                val bufferedSource = body?.source()
                if (bufferedSource != null) {
                    // Same 4000001/4000000 cap pattern as the other JSON response.
                    bufferedSource.request(4000001L)
                    if (bufferedSource.buffer.size > 4000000L) {
                        throw IOException("Zbyt du\u017ca odpowied\u017a")
                    }
                    return JSONObject(bufferedSource.readUtf8())
                } else {
                    throw IOException("Pusta odpowied\u017a")
                }
            }

            15 -> {
                val response = value as Response
                if (!response.isSuccessful) {
                    val s = "Tablica odjazd\u00f3w: HTTP " + response.code
                    throw IOException(s)
                }
                val body = response.body
                val bufferedSource = body?.source()
                if (bufferedSource != null) {
                    // Same cap pattern with a 500000-byte limit: requesting 500001 bytes lets an
                    // oversized body be detected before readUtf8 loads everything.
                    bufferedSource.request(500001L)
                    if (bufferedSource.buffer.size > 500000L) {
                        throw IOException("Zbyt du\u017ca odpowied\u017a")
                    }
                    return bufferedSource.readUtf8()
                } else {
                    throw IOException("Pusta odpowied\u017a")
                }
            }

            16 -> {
                val e = value as CorruptionException
                // Same recovery as the settings store: corruption resets these preferences to
                // empty.
                Log.w("TransitPreferences", "Uszkodzony plik ustawie\u0144 Odjazd\u00f3w - przywracam domy\u015blne", e)
                return PreferencesFactory.createEmpty()
            }

            17 -> {
                val response = value as Response
                if (!response.isSuccessful) {
                    val s = "Trasa piesza: HTTP " + response.code
                    throw IOException(s)
                }
                val body = response.body
                val bufferedSource = body?.source()
                if (bufferedSource != null) {
                    // Same cap pattern with a 200000-byte limit for this response.
                    bufferedSource.request(200001L)
                    if (bufferedSource.buffer.size > 200000L) {
                        throw IOException("Zbyt du\u017ca odpowied\u017a")
                    }
                    return JSONObject(bufferedSource.readUtf8())
                } else {
                    throw IOException("Pusta odpowied\u017a")
                }
            }

            18 -> return AppVersion.`$r8$lambda$b024IgIt0Jao0C8Vsmq6zQWV3FI`(value as MatchResult)
            19 -> return LessonClock.`$r8$lambda$7ynd7w5I7cxzV1XFt1Vpn_HtxM0`(value as Lesson)
            20 -> return LessonClock.`$r8$lambda$HI3zUpODsEd_2MUQDLtJ5ZlP5k0`(value as Lesson)
            21 -> return LessonGroups.`$r8$lambda$GYH9NyxEsDU8hfqJkRknVsPI1tc`(value as String)
            22 -> return LessonGroups.`$r8$lambda$N5hjbhF1EwzxnPKaPRpIMNEPKG4`(value as String)
            23 -> return LessonGroups.`$r8$lambda$FEPpwFsIARjHK_Dwc_Adua0dQ0k`(value as String)
            24 -> return LessonGroups.`$r8$lambda$woToOqm960LCf7m8HqBorYNQyOY`(value as LessonGroups.Division)
            25 -> return LessonGroups.`$r8$lambda$PKhOraDDsuRp3huZrOc4cuESC4Y`(value as LessonGroups.Division)
            26 -> return LessonGroups.`$r8$lambda$HSzl4_5FWQXhnIzQLVyfja31nvA`(value as LessonGroups.Division)
            27 -> return LessonGroups.`$r8$lambda$T20bOFsknEDwlFM8p1f4GSUhj2U`(value as LessonGroups.DividedSubject)
            28 -> return LessonGroups.`$r8$lambda$wBqDeKAILuGG6MnmSR7tTgM8Jag`(value as LessonGroups.DividedSubject)
            else -> return LessonGroups.`$r8$lambda$_cYY2UBIncm728Bu_57ERd_dF3c`(value as String)
        }
    }
}
