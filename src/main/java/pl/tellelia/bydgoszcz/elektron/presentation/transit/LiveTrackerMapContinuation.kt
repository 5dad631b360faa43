/*
 * Resumes a suspended FlowCollector.emit. Each invokeSuspend stores the raw result, sets the
 * label's top bit, and restarts owner.emit uninterceptedly with null and this frame as its
 * completion. The suppressions let it extend ContinuationImpl and read Result.value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.FlowCollector

private class LiveTrackerMapContinuation(
    private val owner: FlowCollector<Any?>,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.label = this.label or Integer.MIN_VALUE
        // Wznawia emit z tą kontynuacją jako miejscem powrotu.
        val emit: suspend (Any?) -> Any? = owner::emit
        return emit.startCoroutineUninterceptedOrReturn(null, this)
    }
}
