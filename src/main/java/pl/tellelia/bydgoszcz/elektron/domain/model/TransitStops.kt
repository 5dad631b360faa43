package pl.tellelia.bydgoszcz.elektron.domain.model

/** Saved stops against a fresh stop catalog. */
object TransitStops {

    /**
     * The catalog's current form of [saved] (same key) when it differs, e.g. new platform numbers;
     * null when nothing is saved, the stop is gone from [stops] or nothing changed.
     */
    fun refreshed(saved: TransitDestination?, stops: List<TransitDestination>): TransitDestination? {
        // A null saved key can only match a catalog stop whose key is also null.
        val current = stops.firstOrNull { it.key == saved?.key } ?: return null
        // Compared with equals, so a change in any field counts, not only the key.
        return current.takeIf { it != saved }
    }
}
