package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlinx.coroutines.delay

internal suspend fun commuteRefreshLoop(enabled: Boolean, viewModel: TransitViewModel) {
    if (!enabled) return

    while (true) {
        viewModel.updateCommute()
        // Wake up shortly after the next full minute
        delay(60_000L - System.currentTimeMillis() % 60_000L + 50L)
    }
}
