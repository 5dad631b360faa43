/*
 * Skips the first clock offset emitted, then resets commute and journey state on each later
 * change.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlinx.coroutines.flow.drop

import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

internal suspend fun trackClockOffset(viewModel: TransitViewModel) {
    AppClock.offset.drop(1).collect(TransitViewModelCollector(viewModel, 0))
}
