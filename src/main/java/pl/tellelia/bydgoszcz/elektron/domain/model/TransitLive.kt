package pl.tellelia.bydgoszcz.elektron.domain.model

/** Live departure times applied to journeys. */
object TransitLive {

    /** When [journey] is expected to leave: its live time from [live] (by journey key), else as planned. */
    fun expected(journey: TransitJourney, live: Map<String, LiveStatus>): Long =
        live[journey.key]?.expectedMs ?: journey.departureMs
}
