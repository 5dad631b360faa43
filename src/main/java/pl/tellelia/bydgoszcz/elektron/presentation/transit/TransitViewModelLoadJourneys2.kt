/*
 * Loads journey results page by page and publishes each page to the view model's state, stopping
 * once enough journeys are shown, no later page exists, or the school-commute search window ends,
 * with at most 12 fetches. Each result is checked against the current settings before and after
 * merging, so a load whose preferences changed mid-flight ends quietly without publishing. Later
 * pages are merged with what is already shown, and a successful publish clears any pending
 * automatic retry. A failure other than cancellation schedules a retry one minute later and shows
 * an error message, but only if the request still matches the settings.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitJourneyRepository
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitCommute
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitPreferences

internal suspend fun TransitViewModel.loadJourneys2(
    scope: CoroutineScope,
    after: Long?,
    append: Boolean,
    old: TransitJourneyRepository.Result?,
    toSchool: Boolean,
    destination: TransitDestination,
    fromMs: Long?,
    prefs: TransitPreferences,
    origin: TransitDestination?,
    commuteNow: TransitViewModel.Commute,
    key: TransitViewModel.RequestKey,
) {
    // The coroutine's own job, used to attach the partial-results listener; if it is null, no
    // partial updates are streamed.
    val owner = scope.coroutineContext[Job]
    var next = after
    // Platform cursors continue from the old result only when appending; a fresh load starts
    // without them.
    var cursor = if (append) old?.platformCursors else null
    var tail = append
    try {
        var error: Throwable? = null
        try {
            // Fetch further pages until enough journeys are shown or the search window is exhausted.
            repeat(12) {
                val batch = when {
                    toSchool -> journeyRepository.findToSchool(
                        whenMs = next, searchFromMs = fromMs!!,
                        destination = destination, origin = origin,
                        allowTransfers = prefs.allowTransfers,
                    )
                    else -> journeyRepository.find(
                        destination = destination, origin = origin,
                        allowTransfers = prefs.allowTransfers,
                        whenMs = next, platformCursors = cursor,
                        onPartialJourneys = if (!tail && !toSchool && owner != null) {
                            // Partial journeys are streamed only for the first page of an ordinary
                            // search, never for appended pages or school searches.
                            PartialJourneysListener { partial -> PartialJourneysCollector(this, owner).invoke(partial) }
                        } else {
                            null
                        },
                    )
                }
                val checkedPrefs = settings.value.preferences
                // The settings may have changed while the fetch was running, so a batch for
                // outdated preferences is dropped rather than shown.
                if (!batch.matches(checkedPrefs)) return
                // Prefers the list already on screen, and falls back to the old result if that
                // list belongs to other preferences.
                val kept = journeys.value?.takeIf { it.matches(checkedPrefs) } ?: old
                // When appending, merge the new page into what is already shown.
                val published = if (tail && kept != null) {
                    batch.copy(
                        journeys = withContext(Dispatchers.Default) {
                            // Ranking the merged journeys runs on the default dispatcher to keep
                            // it off the main thread.
                            PublishedJourneysRanking(toSchool, kept, batch, checkedPrefs, this@loadJourneys2).invoke()
                        },
                        boardingStops = (batch.boardingStops + kept.boardingStops).distinctBy { it.key },
                        partialFailure = kept.partialFailure || batch.partialFailure,
                        complete = kept.complete && batch.complete,
                        searchFromMs = kept.searchFromMs,
                    )
                } else {
                    batch
                }
                if (published.matches(settings.value.preferences)) {
                    journeys.value = published
                    automaticRetryKey = null
                    automaticRetryAt = 0L
                    if (!savedStopsChecked) {
                        savedStopsChecked = true
                        viewModelScope.launch { checkSavedStops() }
                    }
                    loadWalking(published)
                } else {
                    return
                }
                val page = published.nextWhenMs
                // The page must move forward; with next = 1000 and page = 1000 the loop stops
                // instead of fetching the same page again.
                if (published.journeys.size >= journeyMinimumCount || page == null || next != null && page <= next) return
                if (toSchool && page > TransitCommute.searchEndMs(commuteNow.targetMs, fromMs!!)) return
                tail = true
                next = page
                cursor = published.platformCursors
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a superseded load ends without being reported as an
            // error.
            throw e
        } catch (e: Throwable) {
            error = e
        }
        if (error != null) {
            if (!savedStopsChecked) {
                savedStopsChecked = true
                viewModelScope.launch { checkSavedStops() }
            }
            // The error is reported only while the settings still describe this request.
            if (settings.value.preferences.requestKey() == key) {
                automaticRetryKey = key
                // Measured on the elapsed-realtime clock, so the retry comes 60,000 ms later
                // whatever the wall clock does.
                automaticRetryAt = SystemClock.elapsedRealtime() + 60_000L
                journeyError.value = "Nie udało się sprawdzić połączeń. Spróbuj ponownie."
            }
        }
    } finally {
        // A newer load may already own journeyJob, and its loading flags must not be cleared by
        // this one.
        if (journeyJob == scope.coroutineContext[Job]) {
            journeyLoading.value = false
            moreLoading.value = false
        }
    }
}
