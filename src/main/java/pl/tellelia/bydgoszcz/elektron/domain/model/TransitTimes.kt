package pl.tellelia.bydgoszcz.elektron.domain.model

/** Transit times as text. */
object TransitTimes {

    /** Countdown to a departure at [departureMs]: "teraz", "za 5 min", "za 1 h 5 min". */
    fun until(departureMs: Long, nowMs: Long): String {
        // floorDiv rounds down, so 59 s ahead gives 0 and a past departure gives a negative count;
        // both read "teraz".
        val minutes = Math.floorDiv(departureMs - nowMs, 60_000L)
        return if (minutes < 1L) "teraz" else "za " + duration(minutes)
    }

    /** "5 min", "1 h", "1 h 5 min". */
    fun duration(minutes: Long): String {
        // e.g. 65 → h 1, m 5 → "1 h 5 min"; 60 → "1 h"; 0 → "0 min".
        val h = minutes / 60
        val m = minutes % 60
        return when {
            h == 0L -> "$m min"
            m == 0L -> "$h h"
            else -> "$h h $m min"
        }
    }
}
