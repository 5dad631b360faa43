package pl.tellelia.bydgoszcz.elektron.domain.model

import kotlinx.serialization.Serializable

/** One ride of a journey: [line] from [fromName] (platform [fromId]) to [toName] (platform [toId]). */
@Serializable
data class TransitRide(
    val line: String,
    val fromId: String,
    val fromName: String,
    val toId: String,
    val toName: String,
    val departureMs: Long,
    val arrivalMs: Long,
)

/**
 * A way to travel: its [rides] (more than one with [transfers]), leaving at [departureMs] and
 * arriving at [arrivalMs]. [schoolArrivalMs] is the arrival at the school gate when known (trips to
 * school). The walk from school to the first stop: [walkMinutes] and [walkDistanceMeters] when
 * [walkKnown]; [walkPending] while it is still being looked up.
 */
@Serializable
data class TransitJourney(
    val key: String,
    val rides: List<TransitRide>,
    val departureMs: Long,
    val arrivalMs: Long,
    val transfers: Int,
    val schoolArrivalMs: Long? = null,
    val walkMinutes: Int = 0,
    val walkDistanceMeters: Int? = null,
    val walkKnown: Boolean = false,
    val walkPending: Boolean = false,
)
