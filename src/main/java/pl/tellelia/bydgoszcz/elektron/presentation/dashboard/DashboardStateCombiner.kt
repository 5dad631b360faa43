/*
 * Joins two values into one, with the join rule chosen by classId. Most cases copy a
 * DashboardViewModel.Core with one field replaced. One case picks a last sync time, one builds
 * Personalization, and the last filters stops by a search query. Argument types depend on classId
 * and are cast without a check.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import java.time.Instant

import pl.tellelia.bydgoszcz.elektron.data.local.SyncStateEntity
import pl.tellelia.bydgoszcz.elektron.domain.model.SubjectStyle
import pl.tellelia.bydgoszcz.elektron.domain.model.TimetableLook
import pl.tellelia.bydgoszcz.elektron.domain.repository.AppUpdate
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.SearchText
import pl.tellelia.bydgoszcz.elektron.presentation.common.Personalization
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel.IndexedStop

// Wyodrębnione z pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardViewModel.
internal class DashboardStateCombiner(
    private val classId: Int,
) {
    suspend operator fun invoke(first: Any?, second: Any?): Any? {
        return when (classId) {
            0 -> (first as DashboardViewModel.Core).copy(entries = second as List<DashboardProvider.Entry>)
            // If first is null and second has status "ok" with lastSyncEpochSeconds 60, the result
            // is Instant 60 seconds after the epoch. A non-null first wins even if its own time is
            // null.
            1 -> {
                // Pierwszy wpis ma pierwszeństwo; drugi liczy się tylko, gdy zakończył się statusem "ok".
                (
                        (first as SyncStateEntity?)
                        ?: (second as SyncStateEntity?)?.takeIf { it.status == "ok" }
                    )?.lastSyncEpochSeconds?.let(Instant::ofEpochSecond)
            }
            2 -> Personalization(first as Map<String, SubjectStyle>, second as TimetableLook)
            3 -> (first as DashboardViewModel.Core).copy(update = second as AppUpdate?)
            4 -> (first as DashboardViewModel.Core).copy(lastSync = second as Instant?)
            5 -> (first as DashboardViewModel.Core).copy(query = second as String)
            6 -> (first as DashboardViewModel.Core).copy(filters = second as Set<String>)
            else -> {
                val query = first as String
                val stops = second as List<IndexedStop>
                // For a query "a  b", the terms are "a" and "b" after normalize. Blank pieces from
                // repeated spaces are dropped.
                val terms = SearchText.normalize(query).split(' ').filter { it.isNotBlank() }
                // A stop is kept only if its normalized text contains every term, so a query with
                // no terms keeps all stops.
                stops.filter { stop -> terms.all { it in stop.normalized } }
            }
        }
    }
}
