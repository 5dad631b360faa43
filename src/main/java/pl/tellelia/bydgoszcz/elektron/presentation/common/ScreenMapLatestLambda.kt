/*
 * Takes a collector and one upstream value, builds a whole inner flow for that value and emits all
 * of it into the collector. classId picks one of three pipelines, and transform holds the view
 * model each one reads from: 4 watches one announcement by id, 5 watches a group's lessons
 * together with its group selections, and any other id watches substitutions from a date alongside
 * that day's notices. invoke copies the collector and the value into l0 and l1 of a fresh
 * instance, and invokeSuspend reads them back, so both must be set before it runs.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import java.time.LocalDate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

import pl.tellelia.bydgoszcz.elektron.data.mapper.SubstitutionMapper
import pl.tellelia.bydgoszcz.elektron.data.repository.SubstitutionsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.`AnnouncementsViewModel$article$1$1`
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.substitutions.SubstitutionsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModelCombiner

/**
 * Suspending two-argument transform shared by several flow pipelines.
 *
 * [classId] selects the pipeline; [transform] holds the object that pipeline works on.
 */
class ScreenMapLatestLambda(
    private val classId: Int,
    private val transform: Any?,
) : suspend (Any?, Any?) -> Any? {
    /**
     * Per-call state: l0 receives the collector and l1 the upstream value, both written by invoke
     * on a new instance. On the instance that invoke itself is called on, both stay null.
     */
    var l0: Any? = null
    var l1: Any? = null

    /**
     * Each call builds a new instance, so separate calls never share l0 and l1. Any classId other
     * than 4 or 5 becomes 6, which invokeSuspend serves in its else branch.
     */
    override suspend fun invoke(o: Any?, o1: Any?): Any? {
        return when (classId) {
            4 -> {
                val collector = o as FlowCollector<Any?>
                val o3 = ScreenMapLatestLambda(4, transform)
                o3.l0 = collector
                o3.l1 = o1
                o3.invokeSuspend(Unit)
            }
            5 -> {
                val collector = o as FlowCollector<Any?>
                val o3 = ScreenMapLatestLambda(5, transform)
                o3.l0 = collector
                o3.l1 = o1
                o3.invokeSuspend(Unit)
            }
            else -> {
                val o3 = ScreenMapLatestLambda(6, transform)
                o3.l0 = o
                o3.l1 = o1
                o3.invokeSuspend(Unit)
            }
        }
    }

    /**
     * The argument o is not read. Each branch builds a flow, then suspends in emitAll until that
     * flow completes or the caller is cancelled, and returns Unit.
     */
    suspend fun invokeSuspend(o: Any?): Any? {
        val map = emptyMap<Any?, Any?>()
        val list = (emptyList<Any?>())
        val o2 = transform
        when (classId) {
            4 -> {
                val collector = l0 as FlowCollector<Any?>
                val s = l1 as String?
                val flow: Flow<*>
                if (s == null) {
                    flow = flowOf(null)
                } else {
                    val flow1 = (o2 as AnnouncementsViewModel)
                        .repo
                        .observeById(s)
                    val o3 = `AnnouncementsViewModel$article$1$1`(2, null)
                    // catch passes errors from observeById to the handler object, so what reaches
                    // the collector after a failure depends on that handler.
                    flow = flow1.catch(
                        o3 as suspend FlowCollector<Any?>.(Throwable) -> Unit
                    )
                }
                collector.emitAll(flow)
                return Unit
            }

            5 -> {
                val collector = l0 as FlowCollector<Any?>
                val pair = l1 as Pair<*, *>
                val first = pair.first as String?
                val second = pair.second as LocalDate
                val flow: Flow<*>
                if (first == null) {
                    val inputs = GroupsViewModel.Inputs(null, list, map)
                    flow = flowOf(inputs)
                } else {
                    val model = o2 as GroupsViewModel
                    val timetableRepo = model.timetableRepo
                    // The lessons window runs from 7 days before to 28 days after the given date.
                    // For a date D, the repository is asked for D minus 7 through D plus 28, a
                    // span of 35 days.
                    val date = second.minusDays(7L)
                    val date1 = second.plusDays(28L)
                    val flow1 = timetableRepo.observeLessons(first, date, date1)
                    val flow2 = model.settings
                        .groupSelections(first)
                    val o3 = TransitViewModelCombiner(1, first, null)
                    // combine first emits once both flows have emitted. After that it emits again
                    // whenever either flow emits, handing the latest lessons and selections to the
                    // combiner object.
                    flow = combine(
                        flow1, 
                        flow2, 
                        o3 as suspend (Any?, Any?) -> Any?
                    )
                }
                collector.emitAll(flow)
                return Unit
            }

            else -> {
                val collector = l0 as FlowCollector<Any?>
                val date = l1 as LocalDate
                val model = o2 as SubstitutionsViewModel
                val repo = model.repo as SubstitutionsRepositoryImpl
                val flow = repo.dao.observeFromDay(date.toEpochDay())
                // repo must be a SubstitutionsRepositoryImpl, because its dao is read directly.
                // Null results from the query are dropped, so combine waits for the first non-null
                // one. flowOn moves only the query and this filter onto Dispatchers.Default; the
                // notices flow and combine run in the collector's context.
                val flow1 = flow.filterNotNull().flowOn(Dispatchers.Default)
                val flow2 = model.repo
                    .observeNotices(date)
                // Rows come as stored entities and leave as substitutions, paired with the notices.
                collector.emitAll(
                    combine(
                        flow1,
                        flow2,
                    ) { rows, notices -> rows.map(SubstitutionMapper::toDomain) to notices }
                )
                return Unit
            }

        }
    }
}
