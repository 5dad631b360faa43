/*
 * Handles values from several flows in one collector, with kind picking the handling. Kind 0
 * treats the value as a clock offset and resets all journey state. Kind 1 stores school lessons.
 * Kind 2 reconciles loaded journeys and running requests with a new request key. Any other kind
 * saves a journey repository result. Each branch casts the value, so kind must match the flow it
 * collects.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.FlowCollector

import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel.RequestKey

internal class TransitViewModelCollector(
    private val viewModel: TransitViewModel,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                updateCommuteForSnapshot(value as Long)
            }
            1 -> {
                viewModel.schoolLessons = value as List<Lesson>
                viewModel.updateCommute()
            }
            2 -> {
                val settings = value as RequestKey
                // Acts only when the emitted key still equals the key built from current
                // preferences; keys that no longer match are ignored.
                if (settings == viewModel.requestKey(
                        viewModel.settings.value.preferences,
                    )
                ) {
                    // Loaded journeys and the live tracker are dropped unless their rebuilt key
                    // equals the new one; with no journeys the key is null and never equal, so the
                    // tracker is cleared.
                    val key = viewModel.journeys.value?.let {
                        RequestKey(
                            direction = it.direction,
                            destination = it.destinationKey,
                            origin = it.originKey,
                            transfers = it.allowTransfers,
                        )
                    }
                    if (key != settings) {
                        viewModel.journeys.value = null
                        viewModel.liveTracker?.clear()
                    }
                    // Requests already running for this key keep going; others are cancelled.
                    if (viewModel.journeyKey != settings) viewModel.cancelJourneyRequest()
                    if (viewModel.walkingKey != settings) viewModel.cancelWalkingRequest()
                    viewModel.journeyError.value = null
                }
            }
            else -> {
                emitJourneyResult(value as TransitJourneyRepository.Result)
            }
        }
    }

    /**
     * Clears every journey result, error, retry key and pending request, then refetches only if
     * some consumer is registered.
     */
    private suspend fun updateCommuteForSnapshot(offset: Long) {
        viewModel.updateCommute()
        viewModel.cancelJourneyRequest()
        viewModel.cancelWalkingRequest()
        viewModel.journeys.value = null
        viewModel.liveTracker?.clear()
        viewModel.journeyError.value = null
        viewModel.automaticRetryKey = null
        if (viewModel.journeyConsumers.isNotEmpty()) {
            viewModel.refreshJourneys(viewModel.journeyMinimumCount)
        }
    }

    private suspend fun emitJourneyResult(result: TransitJourneyRepository.Result) {
        // Cancellation is rethrown so the coroutine still stops; otherwise the catch-all below
        // would swallow it.
        try {
            viewModel.journeyRepository.saveLast(result)
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Throwable) {
            // Failures while saving the last result are ignored
        }
    }
}
