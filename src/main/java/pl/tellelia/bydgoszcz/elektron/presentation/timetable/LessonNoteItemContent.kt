/*
 * Renders the lazy-list item at index, choosing the layout by classId. Id 0 shows a LessonNote
 * inside a full-width Card built by HomeSectionLambda. Id 1 shows a substitution row dimmed to 55%
 * opacity with SubstitutionSemantics. Any other non-zero id shows an opaque row with
 * SubstitutionSemanticsAlt. The fields change meaning per branch: deleting is a Personalization
 * for substitutions but a MutableState for notes, and onDismiss takes one Substitution argument or
 * none.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.semantics
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
import pl.tellelia.bydgoszcz.elektron.presentation.common.Personalization
import pl.tellelia.bydgoszcz.elektron.presentation.settings.HomeSectionLambda
import pl.tellelia.bydgoszcz.elektron.presentation.substitutions.SubstitutionRow
import pl.tellelia.bydgoszcz.elektron.presentation.substitutions.SubstitutionSemantics
import pl.tellelia.bydgoszcz.elektron.presentation.substitutions.SubstitutionSemanticsAlt

internal class LessonNoteItemContent(
    private val items: List<Any>,
    private val onDismiss: Function<Unit>,
    private val deleting: Any?,
    private val context: Context,
    private val classId: Int
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val onDismiss = this.onDismiss
        if (classId != 0) {
            val context = this.context
            val substitution = items[index] as Substitution
            val personalization = deleting as Personalization

            if (classId != 1) {
                SubstitutionRow(
                    substitution,
                    onDismiss as (Substitution) -> Unit,
                    remember(personalization, context, substitution) {
                        LessonNoteAction(substitution, context, personalization, 1)
                    },
                    with(scope) { Modifier.animateItem() }.semantics(true, SubstitutionSemanticsAlt))
                return
            }
            SubstitutionRow(
                substitution,
                onDismiss as (Substitution) -> Unit,
                remember(personalization, context, substitution) {
                    LessonNoteAction(substitution, context, personalization, 2)
                },
                with(scope) { Modifier.animateItem() }.alpha(0.55f).semantics(true, SubstitutionSemantics))
            return
        }

        // The callback is not remembered, so it is built again on every recomposition of this
        // item.
        val card = HomeSectionLambda(
                this.deleting as MutableState<*>,
                items[index] as LessonNote,
                onDismiss as () -> Unit,
                this.context,
                4
            )
        // The Card's ColumnScope is passed on as the receiver the section content draws into.
        Card(
            modifier = Modifier.fillMaxWidth(),
            content = { card(this) }
        )
    }
}
