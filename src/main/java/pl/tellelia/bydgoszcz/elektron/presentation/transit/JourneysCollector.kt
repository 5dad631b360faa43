package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.presentation.common.ScreenMappingFlowCollector

internal suspend fun TransitViewModel.collectJourneys() {
    // Nulls are dropped first, so emitJourney never sees null, and repeated equal journeys are
    // skipped.
    // Only complete results go on.
    flow<TransitJourneyRepository.Result> {
        journeys
            .filterNotNull()
            .collect(ScreenMappingFlowCollector(this, 20))
    }
        .distinctUntilChanged()
        .collect(::emitJourney)
}
