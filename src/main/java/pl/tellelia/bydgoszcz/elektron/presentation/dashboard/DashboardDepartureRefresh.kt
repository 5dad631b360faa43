/*
 * Asks the view model to refresh journeys with argument 1, but only when the content is visible
 * and its lifecycle is started.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

internal suspend fun DashboardDepartureRefresh(
    visible: Boolean,
    lifecycleOwner: LifecycleOwner,
    model: TransitViewModel
) {
    // STARTED and RESUMED pass this comparison; CREATED and lower skip the refresh.
    if (visible && lifecycleOwner.lifecycle.currentState >= Lifecycle.State.STARTED) {
        model.refreshJourneys(1)
    }
}
