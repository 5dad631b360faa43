/*
 * Turns each upstream value into a flow picked by classId and forwards every item of that flow to
 * the collector. Case 0 resolves a class short name to its id, case 1 observes lessons for a class
 * over a day range, case 2 observes non-null substitution rows from a day, and any other id
 * observes notices. The value's expected type depends on classId and is cast without a check.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import java.time.LocalDate

import kotlin.collections.emptyList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

import pl.tellelia.bydgoszcz.elektron.data.repository.SubstitutionsRepositoryImpl

// Wyodrębnione z pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardViewModel.
internal class DashboardFlatMapLatest(
    private val classId: Int,
    private val viewModel: DashboardViewModel,
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        val flow: Flow<Any?> = when (classId) {
            0 -> {
                val short = value as String?
                if (short == null) {
                    // A null short name produces a single null and does not query classes.
                    flowOf(null)
                } else {
                    // Emits again on each classes update, giving the id of the first class whose
                    // shortName matches, as a string, or null when none matches.
                    viewModel.timetableRepo.observeClasses()
                        .map { classes -> classes.firstOrNull { it.shortName == short }?.id?.toString() }
                }
            }
            1 -> {
                val pair = value as Pair<String?, LocalDate>

                // This local classId shadows the property inside this branch only.
                val (classId, today) = pair
                if (classId == null) {
                    // With no class id, the flow is a single empty list.
                    flowOf(emptyList())
                } else {
                    // Lekcje od dziś do trzech tygodni naprzód.
                    viewModel.timetableRepo.observeLessons(
                        classId, today, today.plusDays(21),
                    )
                }
            }
            2 -> {
                // The dao is queried by epoch day, so day 19000 reads rows from day 19000 on, and
                // upstream work runs on Dispatchers.Default.
                val today = value as LocalDate
                (viewModel.substitutionsRepo as SubstitutionsRepositoryImpl).dao.observeFromDay(today.toEpochDay())
                    .filterNotNull()
                    .flowOn(Dispatchers.Default)
            }
            else -> {
                val today = value as LocalDate
                viewModel.substitutionsRepo.observeNotices(today)
            }
        }
        // emitAll suspends until the chosen flow completes, passing its items to the collector in
        // order.
        collector.emitAll(flow)
    }
}
