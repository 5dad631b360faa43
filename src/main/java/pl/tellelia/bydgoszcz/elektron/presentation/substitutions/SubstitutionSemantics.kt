/*
 * A semantics block, usable where a SemanticsPropertyReceiver lambda is expected, that gives the
 * node a fixed Polish content description for screen readers.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.substitutions

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object SubstitutionSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Zastępstwo innej grupy"
    }
}
