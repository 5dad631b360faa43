/*
 * Runs a full sync through the model's coordinator and then clears the model's refreshing flag.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncRequest

// Wyodrębnione z pl.tellelia.bydgoszcz.elektron.presentation.dashboard.DashboardViewModel.refresh.
internal class DashboardRefresh(
    private val model: DashboardViewModel,
) {
    suspend operator fun invoke() {
        try {
            model.coordinator.sync(SyncRequest.full())
        } finally {
            // Reached even when sync throws or is cancelled, so refreshing never stays true after
            // this call.
            model.refreshing.value = false
        }
    }
}
