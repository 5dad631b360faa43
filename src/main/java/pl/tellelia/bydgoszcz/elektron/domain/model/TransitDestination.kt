package pl.tellelia.bydgoszcz.elektron.domain.model

import kotlinx.serialization.Serializable

/**
 * A stop to travel to or from: [key] identifies it, [stopIds] are its platforms (one for a
 * platform, several for a stop grouping them), at [latitude]/[longitude].
 */
@Serializable
data class TransitDestination(
    val key: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val stopIds: List<String>,
)

/**
 * Moves [selected] to the end of the remembered stops (most recent last), dropping any
 * earlier entry with the same key, and keeps at most five.
 */
fun rememberTransitStop(previous: List<TransitDestination>, selected: TransitDestination): List<TransitDestination> =
    (previous.filter { it.key != selected.key } + listOf(selected)).takeLast(5)
