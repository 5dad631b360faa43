/*
 * Reacts to lifecycle events for the model's journey session under a single token supplied by
 * JourneySessionEffect. ON_START opens a session only when enabled, while ON_STOP always closes
 * it.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class JourneySessionObserver(
    private val enabled: Boolean,
    private val model: TransitViewModel,
    private val token: Any,
    private val started: MutableState<Int>,
) : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START && enabled) {
            // The started value is read when the event arrives, so each start gets the current
            // count.
            model.startJourneySession(started.value, token)
        }
        if (event == Lifecycle.Event.ON_STOP) {
            model.stopJourneySession(token)
        }
    }
}
