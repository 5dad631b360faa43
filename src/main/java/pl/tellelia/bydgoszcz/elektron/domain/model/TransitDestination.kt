package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * Moves [selected] to the end of the remembered stops (most recent last), dropping any
 * earlier entry with the same key, and keeps at most five.
 */
fun rememberTransitStop(previous: List<TransitDestination>, selected: TransitDestination): List<TransitDestination> =
    (previous.filter { it.key != selected.key } + listOf(selected)).takeLast(5)
