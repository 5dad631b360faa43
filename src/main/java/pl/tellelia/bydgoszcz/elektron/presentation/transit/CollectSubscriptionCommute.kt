/*
 * Runs the commute refresh loop only while the commute state has subscribers; collectLatest
 * cancels the running loop when the subscribed flag turns false.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun collectSubscriptionCommute(viewModel: TransitViewModel) {
    viewModel._commute.subscriptionCount
        .map { it > 0 }
        .distinctUntilChanged()
        .collectLatest { subscribed -> commuteRefreshLoop(subscribed, viewModel) }
}
