/*
 * Drives TransitJourneyRepository through its search, walking, persistence and failure paths
 * against the servers behind StandIns. Every request goes through the ServerOverride interceptor.
 * Each test loads the stop list through a TransitStopCatalog built fresh in setUp, picks a home
 * stop by name and hands it to a repository from repository(). Because repository() returns a new
 * instance on every call, anything that lasts from one call to the next has to come from storage,
 * and the save and load round trip relies on that. TransitLiveRepository is checked on its own for
 * its departure board.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.tellelia.bydgoszcz.elektron.StandIns
import pl.tellelia.bydgoszcz.elektron.data.remote.http.ServerOverride
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolTransit
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourneys
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

@RunWith(RobolectricTestRunner::class)
class TransitJourneyRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * One client is shared by the catalog, the walking repository and every journey repository, so
     * all their requests pass the ServerOverride interceptor.
     */
    private val client = OkHttpClient.Builder().addInterceptor(ServerOverride).build()
    /**
     * lateinit because the catalog must be built after StandIns.start() in setUp; reading it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var catalog: TransitStopCatalog

    private fun repository() = TransitJourneyRepository(client, catalog, TransitWalkingRepository(context, client), context)

    @Before
    fun setUp() {
        StandIns.start()
        catalog = TransitStopCatalog(context, client)
    }

    @Test
    fun journeysHomeLeaveFromSchoolPlatformsRankedWithWalksAndAreCached() = runBlocking {
        val stops = catalog.load(false)
        val home = stops.stops.single { it.name == "Kapuściska" }
        // Searches with transfers allowed and null as the second argument; the result carries
        // completeness flags, the journeys and the fetchedAt time they were ranked at.
        val result = repository().find(home, null, allowTransfers = true)

        assertTrue(result.complete && !result.partialFailure && result.journeys.isNotEmpty())
        // Stop ids of every platform within 1000 m of the school as measured by
        // SchoolTransit.distance; each journey must start at one of them and end at one of the
        // home stop's ids.
        val near = stops.platforms.filter { SchoolTransit.distance(it.latitude, it.longitude) <= 1000.0 }.flatMap { it.stopIds }
        assertTrue(result.journeys.all { it.rides.first().fromId in near && it.rides.last().toId in home.stopIds })
        // Kapuściska needs the tram and then bus 69.
        assertTrue(result.journeys.all { it.transfers == 1 && it.rides[1].line == "69" })
        // Ranking the returned list again with the same fetchedAt and flags must leave it
        // unchanged, so find already returns it in rank order.
        assertEquals(TransitJourneys.rank(result.journeys, result.fetchedAt, null, true), result.journeys)
        // find leaves walk times open: every journey is still marked pending until enrichWalking
        // runs.
        assertTrue(result.journeys.all { it.walkPending })

        val walked = repository().enrichWalking(result)
        // Only journeys still to depart are checked; each must have a known walk of 1 to 15
        // minutes.
        assertTrue(walked.journeys.filter { it.departureMs > AppClock.millis() }.all { it.walkKnown && it.walkMinutes in 1..15 })

        // Without transfers there is no way there.
        assertTrue(repository().find(home, null, allowTransfers = false).journeys.isEmpty())

        // A new repository (an app restart) reads the last complete result back.
        repository().saveLast(walked)
        // loadLast takes the current time and leaves out journeys that have already departed,
        // which is why the expected list is filtered by the same clock.
        val restored = repository().loadLast(AppClock.millis())
        assertNotNull(restored)
        assertEquals(walked.journeys.filter { it.departureMs > AppClock.millis() }, restored!!.journeys)
    }

    @Test
    fun journeysToSchoolArriveWithTheWalkFromTheLastStop() = runBlocking {
        val home = catalog.load(false).stops.single { it.name == "Błonie" }
        val from = AppClock.millis()
        // A to-school search from the current time and the home stop, with the first and fourth
        // arguments passed as null.
        val result = repository().findToSchool(null, from, home, null, allowTransfers = true)

        assertEquals(TransitDirection.TO_SCHOOL, result.direction)
        assertTrue(result.journeys.size >= 3)
        assertTrue(result.journeys.all { it.departureMs >= from && it.rides.first().fromId in home.stopIds })
        // schoolArrivalMs adds the walk from the last stop, so it must be strictly later than the
        // ride's arrival.
        assertTrue(result.journeys.all { j -> j.schoolArrivalMs!! > j.arrivalMs })
        assertEquals(TransitJourneys.rankToSchool(result.journeys, from, true), result.journeys)
    }

    @Test
    fun aPlannerOutageOnEveryPlatformFailsTheSearch() = runBlocking {
        val home = catalog.load(false).stops.single { it.name == "Wyżyny" }
        StandIns.fail("api.busearch.pl")
        try {
            repository().find(home, null, allowTransfers = true)
            // AssertionError is not an IOException, so it escapes the catch and fails the test if
            // find returns instead of throwing.
            throw AssertionError("an outage must not pass for no journeys")
        } catch (expected: IOException) {
        } finally {
            // Runs in finally so the host works again even when the assertion above throws.
            StandIns.fail("api.busearch.pl", false)
        }
        // The stop list is read from its local copy meanwhile.
        assertFalse(catalog.load(false).stale)
    }

    @Test
    fun liveBoardListsDelaysOfTheLine() = runBlocking {
        val board = TransitLiveRepository(client).departures("1011", "2")
        assertTrue(board.isNotEmpty() && board.all { it.line == "2" })
        assertTrue(board.any { it.isLive && it.delayMinutes != null } && board.any { !it.isLive && it.delayMinutes == null })
    }
}
