/*
 * Estimates walking minutes from the school to one destination. It tries the cached walk, then a
 * fresh lookup, then a straight-line estimate, running both lookups on the IO dispatcher.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolTransit
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination

suspend fun TransitJourneyRepository.targetWalkAsync(schoolStop: TransitDestination?): Int {
    // A null destination counts as zero minutes.
    val target = schoolStop ?: return 0
    val walkRepository = walking
    val targets = listOf(target)
    // Only the entry for the destination's first stop id is read, and an empty stopIds list makes
    // first() throw.
    var walk = withContext(Dispatchers.IO) { walkRepository.cachedFromSchool(targets) }[target.stopIds.first()]
    // No cached path: ask for a fresh one, and on failure fall back to the straight-line estimate.
    if (walk == null) {
        walk = try {
            withContext(Dispatchers.IO) { walkRepository.fromSchool(targets) }[target.stopIds.first()]
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Throwable) {
            null
        }
    }
    // The fallback converts straight-line distance from the destination's coordinates.
    return walk?.minutes ?: SchoolTransit.walkMinutes(
        SchoolTransit.distance(target.latitude, target.longitude)
    )
}
