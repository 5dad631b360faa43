package pl.tellelia.bydgoszcz.elektron.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pl.tellelia.bydgoszcz.elektron.domain.sync.MappingFlowCollector

/**
 * Flow over an upstream flow; [classId] selects the collector the upstream values are passed through.
 */
class ReaderFlow(
    val upstream: Flow<Any?>,
    val classId: Int
) : Flow<Any?> {

    /**
     * A value is passed on only when the collector chosen here emits it; classId 1 turns a count
     * into a flag, and every other id is the [RepositoryReader] mapping of the same id.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Ids 0 and 2 to 29 all go to RepositoryReader; an id it has no branch for, such as 0 or
        // 2, falls to its DYNAMIC_COLOR branch.
        when (classId) {
            1 -> upstream.collect(MappingFlowCollector(collector, 0))
            else -> upstream.collect(RepositoryReader(collector, classId))
        }
    }
}
