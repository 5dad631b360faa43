/*
 * Checks journey ranking and the small transit helpers. journey() builds a journey of transfers +
 * 1 identical rides, so a test only sets a key, an origin stop, times and a change count. In the
 * ranking test now is 1000 ms and the origin's only stop id is 1011.
 */
package pl.tellelia.bydgoszcz.elektron.domain.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransitRulesTest {

    private fun journey(key: String, from: String, dep: Long, arr: Long, transfers: Int = 0, line: String = "2") =
        TransitJourney(key, List(transfers + 1) { TransitRide(line, from, "A", "x", "B", dep, arr) }, dep, arr, transfers)

    @Test
    fun rankingDropsGoneTransfersAndOtherOriginsThenOrdersByArrival() {
        val now = 1_000L
        val origin = TransitDestination("o", "Plac", 53.12, 18.02, listOf("1011"))
        val journeys = listOf(
            journey("gone", "1011", now, now + 500),
            journey("late", "1011", now + 100, now + 900),
            journey("early", "1011", now + 200, now + 600),
            journey("early", "1011", now + 150, now + 700),
            journey("change", "1011", now + 50, now + 400, transfers = 1),
            journey("elsewhere", "2011", now + 10, now + 300),
        )
        // gone departs exactly at now and elsewhere leaves from stop 2011, so both drop; the rest
        // sort by arrival: change at 1400, early at 1600, late at 1900.
        assertEquals(listOf("change", "early", "late"), TransitJourneys.rank(journeys, now, origin).map { it.key })
        // Without transfers the one-change journey is removed as well.
        val ranked = TransitJourneys.rank(journeys, now, origin, allowTransfers = false)
        assertEquals(listOf("early", "late"), ranked.map { it.key })
        // Of two journeys sharing a key, the earlier arrival is kept.
        assertEquals(now + 600, ranked.first().arrivalMs)
        // A four-minute delay keeps a just-departed trip catchable.
        val live = mapOf("late" to LiveStatus(now + 400, 4))
        // At now + 300, early has left at now + 200; late left at now + 100, but its 4-minute
        // delay moves it to now + 240100, so only late remains.
        assertEquals(listOf("late"), TransitJourneys.upcoming(ranked, now + 300, live = live).map { it.key })
    }

    @Test
    fun schoolWalkAndTimes() {
        assertEquals(0.0, SchoolTransit.distance(SchoolTransit.LATITUDE, SchoolTransit.LONGITUDE), 0.001)
        // A 150 m walk counts as 3 minutes.
        assertEquals(3, SchoolTransit.walkMinutes(150.0))
        // 65 minutes and 30 seconds show as 1 h 5 min; the half minute is not rounded up.
        assertEquals("za 1 h 5 min", TransitTimes.until(65 * 60_000L + 30_000L, 0L))
        // Under a minute reads as now.
        assertEquals("teraz", TransitTimes.until(30_000L, 0L))
        val saved = TransitDestination("k", "Dworcowa", 53.1, 18.0, listOf("1211"))
        // Unchanged stops give null, meaning nothing to update; a changed stop id list gives the
        // updated destination.
        assertEquals(null, TransitStops.refreshed(saved, listOf(saved)))
        assertEquals(listOf("1211", "1212"), TransitStops.refreshed(saved, listOf(saved.copy(stopIds = listOf("1211", "1212"))))?.stopIds)
    }
}
