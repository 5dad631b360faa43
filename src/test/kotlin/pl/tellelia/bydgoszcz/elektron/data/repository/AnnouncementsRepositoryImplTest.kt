/*
 * Drives AnnouncementsRepositoryImpl over the source, a fresh in-memory database and one
 * FavoriteAnnouncementsStore shared by every repository this class builds. The store is built from
 * the application context rather than a database. So a favourite set through one repository comes
 * back after a refresh in a repository over a new database. Clearing favourites through one
 * repository likewise carries over to the next. Every database built is recorded so the After
 * method can close them all.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import androidx.room.Room
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.local.AppDatabase
import pl.tellelia.bydgoszcz.elektron.data.remote.http.ServerOverride
import pl.tellelia.bydgoszcz.elektron.data.remote.sources.zse.ZseRssAnnouncementsSource
import pl.tellelia.bydgoszcz.elektron.domain.repository.AnnouncementsRepository

@RunWith(RobolectricTestRunner::class)
class AnnouncementsRepositoryImplTest {
    private val context = RuntimeEnvironment.getApplication()
    private val client = OkHttpClient.Builder().addInterceptor(ServerOverride).build()
    private val store = FavoriteAnnouncementsStore(context)
    /**
     * Holds every database repository() builds, since one test may build several.
     */
    private val databases = mutableListOf<AppDatabase>()

    @Before
    fun start() {
        StandIns.start()
    }

    @After
    fun close() = databases.forEach { it.close() }

    /** A repository over a new, empty database, as after the app's data was cleared. */
    private fun repository(): Pair<AnnouncementsRepositoryImpl, NotificationsRepositoryImpl> {
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build().also { databases += it }
        // The notifications repository is returned too, so tests can read which announcement ids
        // it records as seen.
        val notifications = NotificationsRepositoryImpl(db.notificationDao(), db.syncStateDao())
        return AnnouncementsRepositoryImpl(ZseRssAnnouncementsSource(client), db.announcementDao(), db, store, notifications) to notifications
    }

    @Test
    fun favouritesOutliveFeedUpsertsAndAClearedDatabase() = runBlocking {
        val (repo, _) = repository()
        // The first refresh stores seven entries from the feeds.
        assertTrue(repo.refresh().isSuccess)
        val all = repo.getAll()
        assertEquals(7, all.size)
        val open = all.first { it.url.endsWith("/dzien-otwarty") }
        // Setting the flag through upsertOneAndPersist also writes it to the store, which a later
        // fresh database reads back.
        repo.upsertOneAndPersist(open.copy(isFavorite = true))

        // The feeds list the entry again; the stored favourite flag stays.
        assertTrue(repo.refresh().isSuccess)
        assertTrue(repo.observeById(open.id).first()!!.isFavorite)

        // A new database gets the favourite back from the store.
        val (again, _) = repository()
        assertTrue(again.refresh().isSuccess)
        assertTrue(again.observeById(open.id).first()!!.isFavorite)
        assertEquals(listOf(open.id), again.getAll().filter { it.isFavorite }.map { it.id })

        // One favourite is cleared from both the database and the store, so the next fresh
        // database gets none after its refresh.
        assertEquals(1, again.clearFavoritesLocked())
        assertFalse(again.observeById(open.id).first()!!.isFavorite)
        val (cleared, _) = repository()
        assertTrue(cleared.refresh().isSuccess)
        assertTrue(cleared.getAll().none { it.isFavorite })
    }

    @Test
    fun olderArchivePagesAddOnlyNewEntriesAndMarkThemSeen() = runBlocking {
        val (repo, notifications) = repository()
        assertTrue(repo.refresh().isSuccess)
        // A feed refresh records no seen ids; entries added from older pages are recorded, as
        // checked below.
        assertEquals(emptySet<String>(), notifications.getSeenAnnouncementIds())

        // Page 1 holds only stored entries, so page 2 is read too; its one new entry is added.
        assertEquals(AnnouncementsRepository.OlderResult(1, reachedEnd = false), repo.loadOlderPages().getOrThrow())
        val added = repo.getAll().first { it.url.endsWith("/praktyki-zawodowe") }
        assertEquals(setOf(added.id), notifications.getSeenAnnouncementIds())
        // Its date is the one its article page gives, so it sorts among the older entries.
        assertTrue(repo.getAll().indexOf(added) in 3..5)

        // The next call adds two entries, and the one after reaches the end with none. That leaves
        // ten in all: seven from the feeds plus one plus two.
        assertEquals(AnnouncementsRepository.OlderResult(2, reachedEnd = false), repo.loadOlderPages().getOrThrow())
        assertEquals(AnnouncementsRepository.OlderResult(0, reachedEnd = true), repo.loadOlderPages().getOrThrow())
        assertEquals(10, repo.getAll().size)
    }
}
