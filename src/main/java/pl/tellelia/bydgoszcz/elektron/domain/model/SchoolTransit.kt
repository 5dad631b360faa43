package pl.tellelia.bydgoszcz.elektron.domain.model

import kotlin.math.asin
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** The school's place on the map, and walks from it. */
object SchoolTransit {

    const val LATITUDE = 53.1233851
    const val LONGITUDE = 18.0266431

    /** Streets are not straight: a walk is this much longer than the straight line. */
    private const val DETOUR = 1.3

    /** Walking pace, metres a minute (1.25 m/s). */
    private const val METRES_PER_MINUTE = 75.0

    /** Straight-line distance in metres from the school to [latitude]/[longitude]. */
    fun distance(latitude: Double, longitude: Double): Double {
        // This is the haversine formula on a sphere with the Earth's mean radius in metres.
        val r = 6_371_000.0
        val p1 = Math.toRadians(LATITUDE)
        val p2 = Math.toRadians(latitude)
        val a = sin((p2 - p1) / 2).let { it * it } +
            cos(p1) * cos(p2) * sin(Math.toRadians(longitude - LONGITUDE) / 2).let { it * it }
        // As an example, 1000 m in a straight line walks as ceil(1300 / 75) = 18 minutes.
        return 2 * r * asin(sqrt(a))
    }

    /** Estimated walk, in whole minutes (at least 1), over a straight-line [distance] in metres. */
    fun walkMinutes(distance: Double): Int = ceil(distance * DETOUR / METRES_PER_MINUTE).toInt().coerceAtLeast(1)
}
