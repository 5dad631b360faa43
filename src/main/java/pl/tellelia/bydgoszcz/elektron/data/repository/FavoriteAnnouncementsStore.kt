/*
 * Keeps the favorite announcements as a JSON array in one file in the app's files directory.
 * Writes go through AtomicFile, so the file is replaced only when a write completes. Reads parse
 * the array back into entities. Both read and write record the list they handled in lastSnapshot,
 * so writing that same list again does nothing while the file exists.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import android.content.Context
import android.util.AtomicFile

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

import pl.tellelia.bydgoszcz.elektron.data.local.AnnouncementEntity

class FavoriteAnnouncementsStore(context: Context) {
    private val file: File? = File(context.filesDir, "favorite_announcements.json")
    private var memory: List<AnnouncementEntity>? = null
    private var lastSnapshot: List<AnnouncementEntity>? = null

    suspend fun write(list: List<AnnouncementEntity>) = withContext(Dispatchers.IO) {
        val f = file
        if (f == null) {
            memory = list
            return@withContext
        }
        // List equality compares the entities in order with their own equals, so only an identical
        // list in the same order skips the write.
        if (list == lastSnapshot && f.exists()) return@withContext
        val arr = JSONArray()
        list.forEach { ann ->
            arr.put(
                JSONObject()
                    .put("id", ann.id)
                    .put("title", ann.title)
                    .put("url", ann.url)
                    .put("published", ann.publishedAtEpochSeconds)
                    .put("excerpt", ann.excerpt ?: JSONObject.NULL)
                    .put("cover", ann.coverImageUrl ?: JSONObject.NULL)
                    .put("html", ann.fullHtml ?: JSONObject.NULL)
                    .put("source", ann.source)
            )
        }
        val bytes = arr.toString().toByteArray(Charsets.UTF_8)
        // AtomicFile leaves the earlier contents in place until finishWrite commits the new bytes,
        // and failWrite discards them.
        val atomic = AtomicFile(f)
        val stream = atomic.startWrite()
        try {
            stream.write(bytes)
            atomic.finishWrite(stream)
            // toList takes a copy, so later changes to a mutable list passed in cannot alter the
            // snapshot.
            lastSnapshot = list.toList()
        } catch (e: Exception) {
            atomic.failWrite(stream)
            throw e
        }
    }

    suspend fun read(): List<AnnouncementEntity>? = withContext(Dispatchers.IO) {
        val f = file ?: return@withContext memory
        // AtomicFile can still restore from its ".bak" backup when the base file is gone
        if (!f.exists() && !File(f.path + ".bak").exists()) return@withContext null
        val text = AtomicFile(f).openRead().bufferedReader(Charsets.UTF_8).use { it.readText() }
        // Malformed text or a missing key throws JSONException to the caller.
        val arr = JSONArray(text)
        val list = (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            // Fields 8 and 10 are never written to the file, so every restored entity gets false
            // and true there.
            AnnouncementEntity(
                o.getString("id"),
                o.getString("title"),
                o.getString("url"),
                o.getLong("published"),
                if (o.isNull("excerpt")) null else o.getString("excerpt"),
                if (o.isNull("cover")) null else o.getString("cover"),
                if (o.isNull("html")) null else o.getString("html"),
                false,
                o.getString("source"),
                true
            )
        }
        lastSnapshot = list
        list
    }
}
