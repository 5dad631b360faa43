/*
 * Implements a suspending two-argument function whose behaviour depends on classId. invoke copies
 * its arguments into the l0 and l1 fields of a new instance and runs invokeSuspend on that
 * instance, so no call sees another call's fields. Pipeline 1 emits the group selections for a
 * string key. Pipeline 2 merges lesson and substitution lists through assembleLessons. Any other
 * id emits a week of lessons filtered by group selections. When the key is null, pipelines 1 and 3
 * each emit one empty value instead.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import java.time.LocalDate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import pl.tellelia.bydgoszcz.elektron.data.local.LessonEntity
import pl.tellelia.bydgoszcz.elektron.data.local.SubstitutionEntity
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups

/**
 * Suspending two-argument transform shared by several flow pipelines.
 *
 * [classId] selects the pipeline; [transform] holds the object that pipeline works on.
 */
class MapLatestLambda(
    private val classId: Int,
    private val transform: Any?,
) : suspend (Any?, Any?) -> Any? {
    /**
     * Inputs for invokeSuspend, which casts them according to classId; they must be set before it
     * runs.
     */
    var l0: Any? = null
    var l1: Any? = null

    /**
     * Fixes classId to 2, the lesson and substitution merge.
     */
    constructor(impl: TimetableRepositoryImpl) : this(2, impl)

    override suspend fun invoke(o: Any?, o1: Any?): Any? {
        return when (classId) {
            1 -> {
                val collector = o as FlowCollector<Any?>
                // A new instance for each call means concurrent calls never share l0 and l1.
                val o3 = MapLatestLambda(1, transform)
                o3.l0 = collector
                o3.l1 = o1
                o3.invokeSuspend(Unit)
            }
            2 -> {
                val o3 = MapLatestLambda(2, transform)
                o3.l0 = o
                o3.l1 = o1
                o3.invokeSuspend(Unit)
            }
            else -> {
                val collector = o as FlowCollector<Any?>
                val o3 = MapLatestLambda(3, transform)
                o3.l0 = collector
                o3.l1 = o1
                o3.invokeSuspend(Unit)
            }
        }
    }

    suspend fun invokeSuspend(o: Any?): Any? {
        // Pipeline 1 emits this empty map when it has no key.
        val map = emptyMap<Any?, Any?>()
        val o2 = transform
        when (classId) {
            1 -> {
                val collector = l0 as FlowCollector<Any?>
                val s = l1 as String?
                val flow: Flow<*>
                // A null key emits one empty map and completes without querying settings.
                if (s == null) {
                    flow = flowOf(map)
                } else {
                    flow = (o2 as SettingsRepositoryImpl)
                        .groupSelections(s)
                }
                collector.emitAll(flow)
                return Unit
            }

            2 -> {
                val list1 = l0 as List<LessonEntity>
                val list2 = l1 as List<SubstitutionEntity>
                // Clears l0 after reading it, so this instance no longer holds the lesson list.
                l0 = null
                return (o2 as TimetableRepositoryImpl).assembleLessons(list1, list2)
            }

            else -> {
                val collector = l0 as FlowCollector<Any?>
                // Expects a pair of a nullable key and a start date; any other type fails with a
                // cast exception.
                val pair = l1 as Pair<*, *>
                val first = pair.first as String?
                val second = pair.second as LocalDate
                val flow: Flow<*>
                if (first == null) {
                    flow = flowOf(emptyList<Any>())
                } else {
                    val day = o2 as TransitSchoolDay
                    val timetable = day.timetable
                    // The query range ends seven days after the start; a Monday start ends on the
                    // following Monday.
                    val date = second.plusDays(7L)
                    val flow1 = timetable.observeLessons(first, second, date)
                    val flow2 = day.settings
                        .groupSelections(first)
                    // combine emits only after both flows have emitted once, then refilters
                    // whenever lessons or group selections change.
                    flow = combine(
                        flow1, 
                        flow2, 
                    ) { dayLessons, groups -> LessonGroups.filter(dayLessons, groups) }
                }
                collector.emitAll(flow)
                return Unit
            }
        }
    }
}

