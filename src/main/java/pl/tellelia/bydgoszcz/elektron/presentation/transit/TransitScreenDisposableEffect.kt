/*
 * Undoes the transit screen's effect when it leaves composition. It first detaches the lifecycle
 * observer from its owner, then stops the journey session on the view model with the stored
 * consumer. Both branches of classId do the same thing.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class TransitScreenDisposableEffect(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val viewModel: TransitViewModel,
    private val consumer: Any?,
    private val classId: Int,
) : DisposableEffectResult {
    override fun dispose() {
        when (classId) {
            0 -> {
                owner.lifecycle.removeObserver(observer)
                val consumer = consumer
                viewModel.stopJourneySession(consumer)
            }
            else -> {
                owner.lifecycle.removeObserver(observer)
                val consumer = consumer
                viewModel.stopJourneySession(consumer)
            }
        }
    }
}
