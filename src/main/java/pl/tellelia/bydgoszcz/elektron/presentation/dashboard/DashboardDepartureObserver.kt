/*
 * Ties a journey session to lifecycle events, keyed by sessionKey. ON_START opens it only when
 * visible is true; ON_STOP closes it.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

internal class DashboardDepartureObserver(
    private val visible: Boolean,
    private val model: TransitViewModel,
    private val sessionKey: Any
) : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START && visible) model.startJourneySession(1, sessionKey)
        // Stopping does not check visible, and it reuses the same key as the start call.
        if (event == Lifecycle.Event.ON_STOP) model.stopJourneySession(sessionKey)
    }
}
