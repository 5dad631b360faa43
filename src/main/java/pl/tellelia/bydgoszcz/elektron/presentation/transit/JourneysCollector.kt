package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun TransitViewModel.collectJourneys() {
    // Nulls are dropped first, so emitJourney never sees null, and repeated equal journeys are
    // skipped.
    journeys
        .filterNotNull()
        .distinctUntilChanged()
        .collect(::emitJourney)
}
