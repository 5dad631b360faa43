/*
 * Downloads the substitutions page on the IO dispatcher and turns it into a SubstitutionsPage.
 * read checks the HTTP status and decodes the body through EncodingAwareBody with ISO-8859-2 given
 * as the charset. It then runs two checks on the page's shape before passing the document to
 * ZastepstwaParser for the dates, rows and notices.
 */
package pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse

import java.io.IOException
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import pl.tellelia.bydgoszcz.elektron.data.remote.http.EncodingAwareBody
import pl.tellelia.bydgoszcz.elektron.data.remote.http.readCancellable
import pl.tellelia.bydgoszcz.elektron.data.remote.parser.ZastepstwaParser
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.SubstitutionsPage
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolPageChangedException

/** The school's substitutions page (VULCAN Optivum "Zast\u0119pstwa"). */
class ZseSubstitutionsSource(private val client: OkHttpClient) {

    suspend fun fetch(): SubstitutionsPage = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("https://substitutions.school.example/index.html")
            .get()
            .build()
        client.newCall(request).readCancellable { response -> read(response) }
    }

    private fun read(response: Response): SubstitutionsPage {
        if (!response.isSuccessful) {
            val s = "Zast\u0119pstwa: HTTP " + response.code + " dla https://substitutions.school.example/index.html"
            throw IOException(s)
        }
        val document = EncodingAwareBody.asDocument(response, Charset.forName("ISO-8859-2"))
        // A page without dates is only accepted as the known empty stub that has no lesson rows.
        if (ZastepstwaParser.pageDates(document).isEmpty()) {
            val title = document.title()
            // A page without dates passes only if its title is exactly the stub title and no row's
            // first cell is an integer; otherwise SchoolPageChangedException reports a layout the
            // parser does not know.
            if (title.trim() != "Inf. o zast." || document.select("table tr").any { row ->
                    val cell = row.select("> td, > th").firstOrNull()
                    cell?.text()?.trim()?.toIntOrNull() != null
                }
            ) {
                throw SchoolPageChangedException("zast\u0119pstwa")
            }
        }
        // A page with dates must also contain the matching link or the phrase checked below;
        // lacking both, it fails with IOException instead of being parsed.
        if (
            ZastepstwaParser.pageDates(document).isNotEmpty()
            && document.select("a[href*=vulcan]").isEmpty()
            && !document.text().contains("Przygotowano za pomoc", ignoreCase = true)
        ) {
            throw IOException("Zast\u0119pstwa: niepe\u0142na odpowied\u017a serwera")
        }
        val result = ZastepstwaParser.parse(document)
        // pageDates runs again here; each parser call reads the same document on its own.
        val set = ZastepstwaParser.pageDates(document)
        val cellText = ZastepstwaParser.notices(document)
        return SubstitutionsPage(set, result.items, result.incompleteDates, result.classless, cellText)
    }
}
