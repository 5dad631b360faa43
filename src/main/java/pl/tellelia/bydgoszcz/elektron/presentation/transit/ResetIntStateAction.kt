package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.ParcelableSnapshotMutableIntState

/**
 * Sets the held counter back to zero.
 */
private class ResetIntStateAction(private val state: ParcelableSnapshotMutableIntState) {
    operator fun invoke() {
        state.intValue = 0
    }
}
