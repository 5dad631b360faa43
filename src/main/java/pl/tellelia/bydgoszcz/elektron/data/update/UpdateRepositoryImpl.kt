package pl.tellelia.bydgoszcz.elektron.data.update

import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import pl.tellelia.bydgoszcz.elektron.data.local.SyncStateDao
import pl.tellelia.bydgoszcz.elektron.data.local.SyncStateEntity
import pl.tellelia.bydgoszcz.elektron.domain.model.AppVersion
import pl.tellelia.bydgoszcz.elektron.domain.model.UpdateChannel
import pl.tellelia.bydgoszcz.elektron.domain.repository.AppUpdate
import pl.tellelia.bydgoszcz.elektron.domain.repository.SettingsRepository

/**
 * Sprawdza listę wydań w repozytorium aplikacji: zwraca wydanie nowsze od zainstalowanego na
 * wybranym kanale (stabilny: tylko pełne wydania, beta: także przedpremierowe) albo null.
 */
class UpdateRepositoryImpl(
    private val client: OkHttpClient,
    private val syncStateDao: SyncStateDao,
    private val settings: SettingsRepository,
    /** The version the running build reports; compared with each release's tag. */
    private val installed: String = INSTALLED_VERSION,
) {
    // The last answer and the channel it was found for, so background checks within
    // BACKGROUND_INTERVAL reuse it instead of asking the host again.
    @Volatile
    private var last: Pair<UpdateChannel, AppUpdate?>? = null

    suspend fun check(userInitiated: Boolean): Result<AppUpdate?> = withContext(Dispatchers.IO) {
        val channel = settings.updateChannel.first()
        val now = System.currentTimeMillis() / 1000
        val cached = last
        // Only background checks reuse the answer, and only for the same channel. last is null in
        // a new process, so the first check always asks.
        if (!userInitiated && cached != null && cached.first == channel) {
            val state = syncStateDao.get(KEY)
            // A stored time in the future gives a negative age, which counts as recent.
            if (state != null && state.status == "ok" && now - state.lastSyncEpochSeconds < BACKGROUND_INTERVAL) {
                return@withContext Result.success(cached.second)
            }
        }
        // fetch blocks, which is why the method runs on Dispatchers.IO.
        val result = try {
            Result.success(newest(fetch(), channel))
        } catch (e: CancellationException) {
            // Cancellation is rethrown rather than stored as an "error" state.
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // A failure keeps the previous answer, but the "error" status makes the next background
        // check ask again.
        result.onSuccess { last = channel to it }
        syncStateDao.upsert(
            SyncStateEntity(KEY, now, if (result.isSuccess) "ok" else "error", result.exceptionOrNull()?.message),
        )
        result
    }

    private fun fetch(): JSONArray {
        val request = Request.Builder()
            .url(RELEASES_URL)
            .header("Accept", "application/vnd.github+json")
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Aktualizacje: HTTP " + response.code + " dla " + RELEASES_URL)
            val body = response.body?.string() ?: throw IOException("Pusta odpowiedź")
            return JSONArray(body)
        }
    }

    /** The newest release on [channel] whose tag is a version above the installed one. */
    private fun newest(releases: JSONArray, channel: UpdateChannel): AppUpdate? {
        // If the installed version does not parse, no update is ever offered.
        val current = AppVersion.parse(installed) ?: return null
        var best: Pair<AppVersion, AppUpdate>? = null
        for (i in 0 until releases.length()) {
            val release = releases.getJSONObject(i)
            if (release.optBoolean("draft")) continue
            val prerelease = release.optBoolean("prerelease")
            // The stable channel never offers a pre-release; beta offers both kinds.
            if (prerelease && !channel.acceptsPrerelease) continue
            val tag = release.optString("tag_name")
            val version = AppVersion.parse(tag) ?: continue
            // Only a version above both the installed one and the best so far replaces it, so the
            // order of the list does not matter and an equal version keeps the earlier release.
            if (version <= current || (best != null && version <= best.first)) continue
            val assets = release.optJSONArray("assets")
            // The first asset ending ".apk" is used; without one, downloadUrl is null.
            val apk = (0 until (assets?.length() ?: 0))
                .map { assets!!.getJSONObject(it) }
                .firstOrNull { it.optString("name").endsWith(".apk") }
                ?.optString("browser_download_url")
            best = version to AppUpdate(
                versionName = tag.removePrefix("v"),
                title = release.optString("name").ifBlank { tag },
                notes = release.optString("body"),
                pageUrl = release.optString("html_url"),
                downloadUrl = apk,
                prerelease = prerelease,
            )
        }
        return best?.second
    }

    companion object {
        /** The version of this build, as the build names it. */
        const val INSTALLED_VERSION = "1.0.2"
        /**
         * per_page=20 means only the first 20 releases the host returns are considered.
         */
        const val RELEASES_URL = "https://api.code.example/repos/elektron/releases?per_page=20"
        private const val KEY = "update"
        /**
         * 6 × 60 × 60 = 21600 seconds.
         */
        private const val BACKGROUND_INTERVAL = 6 * 60 * 60L
    }
}
