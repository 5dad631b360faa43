/*
 * Checks that UpdateRepositoryImpl picks the newest release for the chosen update channel, reports
 * nothing when the installed version is already the newest, and turns an unreachable feed into an
 * error in its Result and in the stored sync state. Each test builds the repository through
 * updates(), which takes the installed version as a parameter so the test can drive the version
 * comparison. The Room database is held in memory and closed after each test.
 */
package pl.tellelia.bydgoszcz.elektron.data.update

import androidx.room.Room
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.local.AppDatabase
import pl.tellelia.bydgoszcz.elektron.data.remote.http.ServerOverride
import pl.tellelia.bydgoszcz.elektron.data.repository.SettingsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.domain.model.UpdateChannel

@RunWith(RobolectricTestRunner::class)
class UpdateRepositoryImplTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    private val settings = SettingsRepositoryImpl(context)
    private val client = OkHttpClient.Builder().addInterceptor(ServerOverride).build()

    @Before
    fun start() {
        StandIns.start()
    }

    @After
    fun close() = db.close()

    /**
     * Defaults to the app's own installed version; passing a version string lets a test decide
     * which side of the comparison wins.
     */
    private fun updates(installed: String = UpdateRepositoryImpl.INSTALLED_VERSION) =
        UpdateRepositoryImpl(client, db.syncStateDao(), settings, installed)

    @Test
    fun newerReleaseOnTheChosenChannel() = runBlocking {
        settings.setUpdateChannel(UpdateChannel.STABLE)
        // check returns a Result whose value is null when no update applies; getOrThrow rethrows a
        // failure, and !! fails the test on null.
        val stable = updates().check(userInitiated = true).getOrThrow()!!
        assertEquals("1.0.3", stable.versionName)
        assertEquals("https://code.example/elektron/releases/download/v1.0.3/elektron-1.0.3.apk", stable.downloadUrl)

        settings.setUpdateChannel(UpdateChannel.BETA)
        // The same feed gives a beta release once the channel is switched, so the channel alone
        // decides which releases count.
        assertEquals("1.1.0-beta.1", updates().check(userInitiated = true).getOrThrow()?.versionName)
    }

    @Test
    fun noneWhenTheInstalledVersionIsNewest() = runBlocking {
        settings.setUpdateChannel(UpdateChannel.STABLE)
        // An installed 1.0.3 equals the newest stable release, which counts as no update.
        assertNull(updates("1.0.3").check(userInitiated = true).getOrThrow())
    }

    @Test
    fun unreachableFeedGivesItsError() = runBlocking {
        StandIns.fail("api.code.example")
        val result = updates().check(userInitiated = true)
        // StandIns.fail makes the feed host answer HTTP 503; the message names that status and the
        // releases URL.
        assertEquals("Aktualizacje: HTTP 503 dla " + UpdateRepositoryImpl.RELEASES_URL, result.exceptionOrNull()?.message)
        // The failure is also recorded under the update key of the sync state table.
        assertEquals("error", db.syncStateDao().get("update")?.status)
    }
}
