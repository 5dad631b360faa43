/*
 * Sits between an upstream flow and a collector and converts each emitted value according to
 * classId before passing it on. Some branches pick out one field or a flag, some build search
 * indexes, and branches 18 and 20 drop values instead of forwarding them. The casts do not check
 * generic element types, so a value of the wrong class fails here, while a wrong T fails only
 * downstream.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import java.time.Instant
import kotlinx.coroutines.flow.FlowCollector
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolTransit
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitPreferences
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.SearchText
import pl.tellelia.bydgoszcz.elektron.presentation.substitutions.SubstitutionsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

/**
 * Transformuje emisje flow przed przekazaniem do [collector].
 * [classId] wybiera wariant przekształcenia (ekrany; warianty danych są w MappingFlowCollector).
 */
class ScreenMappingFlowCollector<T>(
    private val collector: FlowCollector<T>,
    private val classId: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (classId) {
            // The haystack is the title, a space and the excerpt, with a null excerpt read as
            // empty, all normalized afterwards. A title with no excerpt therefore ends in a
            // trailing space before normalizing.
            10 -> collector.emit(
                (value as List<Announcement>)
                    .map { a ->
                        AnnouncementsViewModel.Indexed(
                            announcement = a,
                            haystack = SearchText.normalize("${a.title} ${a.excerpt.orEmpty()}"),
                        )
                    } as T,
            )
            // The upstream value is ignored; each emission only triggers sending the current date
            // from AppClock.
            11 -> collector.emit(AppClock.today() as T)
            12 -> collector.emit(((value as Instant?) != null) as T)
            13 -> collector.emit((value as SubstitutionsViewModel.Content).days as T)
            14 -> collector.emit((value as SubstitutionsViewModel.Content).otherGroups as T)
            15 -> collector.emit((value as SubstitutionsViewModel.Content).ready as T)
            16 -> collector.emit((value as SubstitutionsViewModel.Content).todayHidden as T)
            // The number is converted with toInt before the test, so 0 or any negative gives false
            // and 3 gives true.
            17 -> collector.emit(((value as Number).toInt() > 0) as T)
            // Settings that are not ready are dropped and the collector never sees them. Branch 20
            // drops incomplete journey results in the same way.
            18 -> if ((value as TransitViewModel.Settings).ready) collector.emit(value as T)
            19 -> collector.emit((value as TransitViewModel.Commute).direction as T)
            20 -> if ((value as TransitJourneyRepository.Result).complete) collector.emit(value as T)
            21 -> collector.emit(
                TransitViewModel.Settings(
                    preferences = value as TransitPreferences,
                    ready = true,
                ) as T,
            )
            // Stops are sorted nearest first by the distance from SchoolTransit, and equal
            // distances are ordered by name. Two stops at the same distance named B and A
            // therefore come out as A, B.
            22 -> collector.emit(
                (value as List<TransitDestination>)
                    .map { stop ->
                        TransitViewModel.IndexedStop(
                            stop = stop,
                            normalized = SearchText.normalize(stop.name),
                            distance = SchoolTransit.distance(stop.latitude, stop.longitude),
                        )
                    }
                    .sortedWith(compareBy<TransitViewModel.IndexedStop> { it.distance }
                        .thenBy { it.stop.name }) as T,
            )
            // Unlike branch 24, this drops the index and re-sorts by name in plain String order,
            // which is case-sensitive.
            23 -> collector.emit(
                (value as List<TransitViewModel.IndexedStop>)
                    .map { item -> item.stop }
                    .sortedWith(compareBy<TransitDestination> { it.name }) as T,
            )
            24 -> {
                val items = value as List<TransitViewModel.IndexedStop>
                collector.emit(
                    items.map { it.stop } as T,
                )
            }
            // Ogranicza listę do pierwszych 80 elementów.
            else -> collector.emit((value as List<T>).take(80) as T)
        }
    }
}
