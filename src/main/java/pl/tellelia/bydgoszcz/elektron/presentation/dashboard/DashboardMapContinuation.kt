/*
 * Resumes a suspended emit on owner. It keeps the result it is resumed with and a label, then
 * calls owner.emit again with itself as the continuation.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

import kotlinx.coroutines.flow.`FlowKt__LimitKt$drop$2$1`

// Wyodrębnione z pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardViewModel.
// Po wznowieniu zapisuje wynik i ponownie wchodzi w emit kolektora.
private class DashboardMapContinuation(
    private val owner: `FlowKt__LimitKt$drop$2$1`,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit and keeps the lower bits, so label 1 becomes Integer.MIN_VALUE or 1.
        this.label = this.label or Integer.MIN_VALUE
        return owner.emit(null, this)
    }
}
