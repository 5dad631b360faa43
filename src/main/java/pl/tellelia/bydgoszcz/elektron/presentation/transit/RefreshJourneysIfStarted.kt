/*
 * Refreshes journeys with the requested count only while the screen is visible and its lifecycle
 * is at least STARTED; in any other case it does nothing.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

suspend fun refreshJourneysIfStarted(visible: Boolean, owner: LifecycleOwner, viewModel: TransitViewModel, requestedCount: MutableState<Int>) { if (!visible || !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return; viewModel.refreshJourneys(count = requestedCount.value) }
