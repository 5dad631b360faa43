package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

// Refreshes whenever the watched list changes, then every 60 s until the
// next change restarts the loop.
internal suspend fun runTrackingLoop(tail: Flow<List<*>>, refresh: suspend () -> Unit) {
    // An equal list re-emitted would otherwise reset the 60 s timer; collectLatest cancels the
    // running loop on each real change.
    tail.distinctUntilChanged().collectLatest {
        refresh()
        while (true) {
            delay(60_000L)
            refresh()
        }
    }
}
