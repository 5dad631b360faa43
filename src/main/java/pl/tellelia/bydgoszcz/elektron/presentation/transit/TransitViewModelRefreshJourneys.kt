/*
 * Restores cached journeys, then clears the restoring state and, when no journey job is active,
 * the loading flag, before refreshing.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

internal suspend fun TransitViewModel.refreshJourneysAfterRestore() {
    try {
        restoreCachedJourneys()
    } finally {
        restoringCache = false
        if (journeyJob?.isActive != true) journeyLoading.value = false
    }
    refreshJourneys(restoreMinimumCount)
}
