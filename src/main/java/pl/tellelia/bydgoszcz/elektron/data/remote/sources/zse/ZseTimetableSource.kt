/*
 * Downloads pages from an Optivum-style timetable site over OkHttp and turns them into DTOs. Both
 * fetch methods build a GET request, switch to the IO dispatcher and read the response inside
 * readCancellable, so an unsuccessful status becomes an IOException. The sidebar reader classifies
 * each timetable link as teacher, class or room, tidies its label and makes its href absolute.
 * Timetable pages go to OptivumTimetableParser along with the requested class id.
 */
package pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse

import android.util.Log
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.ClassListItemDto
import pl.tellelia.bydgoszcz.elektron.data.remote.dto.TimetableDto
import pl.tellelia.bydgoszcz.elektron.data.remote.http.EncodingAwareBody
import pl.tellelia.bydgoszcz.elektron.data.remote.http.readCancellable
import pl.tellelia.bydgoszcz.elektron.data.remote.parser.OptivumListaParser
import pl.tellelia.bydgoszcz.elektron.data.remote.parser.OptivumTimetableParser
import pl.tellelia.bydgoszcz.elektron.domain.model.ClassNames
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolPageChangedException

class ZseTimetableSource(private val client: OkHttpClient) {

    private companion object {
        /** The Optivum site: lista.html is fetched from it and its links resolve against it. */
        const val BASE = "https://timetable.school.example"
    }

    /**
     * Fetches the sidebar file (lista.html) and returns its class, teacher and room links.
     */
    suspend fun fetchSidebar(): List<ClassListItemDto> = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("$BASE/lista.html")
            .get()
            .build()
        client.newCall(request).readCancellable { response -> readSidebar(response) }
    }

    /**
     * Throws IOException on an unsuccessful status and SchoolPageChangedException when no class
     * link survives the filtering below.
     */
    private fun readSidebar(response: Response): List<ClassListItemDto> {
        if (!response.isSuccessful) {
            val s = "Lista klas: HTTP " + response.code + " dla https://timetable.school.example/lista.html"
            throw IOException(s)
        }
        val document = EncodingAwareBody.asDocument(response)
        val items = ArrayList<ClassListItemDto>()
        // Only anchors whose href contains "plany/" are considered; every other sidebar link is
        // ignored.
        val links = document.select("a[href*=plany/]")
        val list: List<ClassListItemDto>
        if (links.isEmpty()) {
            Log.w("OptivumListaParser", "Brak link\u00f3w 'plany/' w lista.html")
            list = emptyList()
        } else {
            // The trailing slash is stripped so that joining a relative href inserts exactly one
            // slash.
            val base = "https://timetable.school.example/".trimEnd('/')
            for (link in links) {
                var href = link.attr("href").trim()
                // Links the href pattern does not match are skipped, and the first captured group
                // becomes the item id.
                val result = OptivumListaParser.HREF_RE.find(href, 0) ?: continue
                val rawId = result.groupValues[1]
                // The id's first letter picks the kind (n teacher, o class, s room), and any other
                // letter drops the link.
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
                // When the duplicate pattern matches, the label is rebuilt from its first group,
                // followed by a space and the second group only if that group is non-blank.
                val dup = OptivumListaParser.DUP_RE.find(text, 0)
                if (dup != null) {
                    text = dup.groupValues[1]
                    val suffix = dup.groupValues[2]
                    if (!suffix.isBlank()) {
                        text = "$text $suffix"
                    }
                }
                val shortName = ClassNames.shortName(text)
                // Hrefs not starting with "http" are treated as relative and prefixed with the
                // site root, while absolute ones are kept unchanged.
                if (!href.startsWith("http")) {
                    href = "$base/$href"
                }
                items.add(ClassListItemDto(rawId, kind, text, shortName, href))
            }
            Log.i("OptivumListaParser", "Sparsowano ${items.size} pozycji")
            list = items
        }
        // An empty sidebar also ends in the exception, since an empty list contains no class
        // entry.
        if (list.any { it.kind == ClassListItemDto.Kind.CLASS }) {
            return list
        }
        throw SchoolPageChangedException("lista klas")
    }

    /**
     * Fetches and parses one class's timetable.
     * File format: plany/{classId}.html
     */
    suspend fun fetchTimetable(classId: String): TimetableDto = withContext(Dispatchers.IO) {
        // classId is inserted into the path as given, so it must already form a valid file name.
        val url = "$BASE/plany/$classId.html"
        val request = Request.Builder()
            .url(url)
            .get()
            .build()
        client.newCall(request).readCancellable { response ->
            if (!response.isSuccessful) throw IOException("Plan lekcji: HTTP " + response.code + " dla " + url)
            OptivumTimetableParser.parse(EncodingAwareBody.asDocument(response), classId)
        }
    }
}
