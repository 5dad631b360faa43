package pl.tellelia.bydgoszcz.elektron.domain.model

/** One row of a stop's live board: [line] leaving at [atMs], [delayMinutes] late when tracked ([isLive]). */
data class LiveDeparture(
    val line: String,
    val atMs: Long,
    val delayMinutes: Int?,
    val isLive: Boolean,
)

/** What the live board says about a journey's first ride: it now leaves at [expectedMs]. */
data class LiveStatus(
    val expectedMs: Long,
    val delayMinutes: Int? = null,
)
