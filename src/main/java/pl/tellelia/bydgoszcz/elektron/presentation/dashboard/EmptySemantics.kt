package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Pusty blok semantyki — nie ustawia żadnych właściwości.
 */
private object EmptySemantics : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Intentionally empty; it acts as a no-op semantics block where one is required.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
    }
}
