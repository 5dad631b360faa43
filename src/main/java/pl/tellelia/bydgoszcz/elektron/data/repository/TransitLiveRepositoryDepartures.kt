/*
 * Fetches live departures for one platform and line from a web API and turns the JSON array into
 * LiveDeparture values. The call is read through readCancellable, and the array is capped at 500
 * entries. Each entry is parsed on its own, so one bad entry does not lose the rest.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONArray
import pl.tellelia.bydgoszcz.elektron.data.remote.http.readCancellable
import pl.tellelia.bydgoszcz.elektron.domain.model.LiveDeparture

suspend fun TransitLiveRepository.departures(platformId: String, line: String): List<LiveDeparture> {
    // The pattern allows no slash or dot, so the id cannot change the URL path; a bad id throws
    // IllegalArgumentException.
    require(platformId.matches(Regex("[a-zA-Z0-9_-]{1,64}")))
    val url = "https://api.busearch.pl/v1/cities/bydgoszcz/stops/$platformId/departures".toHttpUrl().newBuilder()
        .addQueryParameter("line", line.take(32))
        .build()
    val request = Request.Builder().url(url).header("Accept", "application/json").get().build()
    // A failed status, a missing body or one over 500 kB throws.
    val body = client.newCall(request).readCancellable(::readDeparturesBody)
    val array = JSONArray(body)
    require(array.length() <= 500)
    return buildList {
        for (index in 0 until array.length()) {
            // Malformed entries are skipped.
            runCatching {
                val item = array.getJSONObject(index)
                // A missing or null delayMin gives a null delay. A delay outside -60..240 minutes,
                // or a blank or over-long line, skips the whole entry. Only a source of exactly
                // "live" marks it live.
                add(
                    LiveDeparture(
                        line = item.getString("linia").also { require(it.isNotBlank() && it.length <= 32) },
                        atMs = item.getLong("atMs"),
                        delayMinutes = item.takeIf { it.has("delayMin") && !it.isNull("delayMin") }
                            ?.getInt("delayMin")?.also { require(it in -60..240) },
                        isLive = item.optString("source") == "live",
                    ),
                )
            }
        }
    }
}
