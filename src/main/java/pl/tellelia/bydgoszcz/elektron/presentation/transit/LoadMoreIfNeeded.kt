/*
 * Decides whether the transit screen should fetch more journeys on its own, and if so asks the
 * view model for three more. It stops early when there is no result, the screen is hidden, or a
 * load is already running. Otherwise TransitAutoLoad.shouldLoad decides, using the fetched count,
 * completeness, next departure time and search end. When it says yes, the auto-load state is
 * updated with the current count before the request is sent.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitAutoLoad
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitCommute
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitJourney

suspend fun loadMoreIfNeeded(
    matching: TransitJourneyRepository.Result?, toSchool: Boolean, targetMs: Long?, visible: Boolean,
    journeys: List<TransitJourney>, anchor: Int, coversLesson: Boolean, viewModel: TransitViewModel,
    loading: State<Boolean>, moreLoading: State<Boolean>, autoLoads: MutableState<TransitAutoLoad.State>,
    visibleCount: MutableIntState
) {
    val result = matching ?: return
    // Koniec zakresu wyszukiwania liczony tylko dla kursu do szkoły.
    val searchEndMs = if (toSchool) TransitCommute.searchEndMs(targetMs, result.searchFromMs ?: result.fetchedAt) else null
    if (!visible) return
    if (loading.value || moreLoading.value) return
    val autoLoad = autoLoads.value
    val currentCount = result.journeys.size
    // True when the list cannot fill the slots after the anchor, or when coversLesson is false.
    // Example: 5 journeys, anchor 2 and visibleCount 4 need 6 journeys, so it is true.
    val confirmedInsufficientCurrentRange = journeys.size < anchor + visibleCount.intValue || !coversLesson
    if (!TransitAutoLoad.shouldLoad(
            autoLoad, result.complete, currentCount, result.nextWhenMs, searchEndMs,
            confirmedInsufficientCurrentRange
        )
    ) return
    // The state is updated before the request is sent, so it already reflects this count when the
    // next check runs.
    autoLoads.value = autoLoads.value.after(result.journeys.size)
    // Dobierz trzy kolejne przejazdy.
    viewModel.loadJourneys(more = true, count = result.journeys.size + 3)
}
