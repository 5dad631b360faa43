/*
 * A semantics block of the same lambda type as SubstitutionSemantics that sets no properties.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.substitutions

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object SubstitutionSemanticsAlt : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) = Unit
}
