package pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class ZseTimetableSource(private val client: OkHttpClient) {

    private companion object {
        const val BASE = "https://timetable.example"
    }

    /**
     * Fetches and returns the raw HTML of the sidebar file (lista.html).
     */
    suspend fun fetchSidebar(): String = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("$BASE/lista.html")
            .get()
            .build()
        // A missing body yields an empty string rather than an error; the response is closed after
        // reading.
        client.newCall(request).readCancellable { response -> response.use { it.body?.string().orEmpty() } }
    }

    /**
     * Fetches and returns the raw HTML of one class's timetable.
     * File format: plany/{classId}.html
     */
    suspend fun fetchTimetable(classId: String): String = withContext(Dispatchers.IO) {
        // classId is inserted into the path as given, with no encoding.
        val url = "$BASE/plany/$classId.html"
        val request = Request.Builder()
            .url(url)
            .get()
            .build()
        client.newCall(request).readCancellable { response -> response.use { it.body?.string().orEmpty() } }
    }
}
