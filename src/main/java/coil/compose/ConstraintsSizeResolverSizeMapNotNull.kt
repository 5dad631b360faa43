package coil.compose

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import pl.tellelia.bydgoszcz.elektron.domain.sync.`SyncCoordinator$special$$inlined$map$1$2`

/**
 * Flow over a state flow; [classId] selects the collector the upstream values are passed through.
 */
class `ConstraintsSizeResolver$size$$inlined$mapNotNull$1`(
    val upstream: StateFlow<Any?>,
    val classId: Int
) : Flow<Any?> {

    /**
     * A value is passed on only when the collector chosen here emits it; classId 0 drops zero
     * constraints, so first() waits.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (classId) {
            0 -> upstream.collect(`ConstraintsSizeResolver$size$$inlined$mapNotNull$1$2`(collector, 0))
            // Any classId other than 0 or 1 uses the same collector type as 1, but with id 22.
            1 -> upstream.collect(`SyncCoordinator$special$$inlined$map$1$2`(collector, 0))
            else -> upstream.collect(`SyncCoordinator$special$$inlined$map$1$2`(collector, 22))
        }
    }
}
