/*
 * Picks and renders one row of a lazy subject list. The row's item is cast to a type chosen by
 * classId and paired with its current selection from the view-model state. Its select callback
 * wraps onDivision with the item bound in and is remembered, keyed on that callback and the item.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import pl.tellelia.bydgoszcz.elektron.domain.model.LessonGroups

/**
 * Renders one item of the subject list: a [LessonGroups.Division] card when [classId] is 0,
 * otherwise a [LessonGroups.DividedSubject] card.
 */
internal class SubjectListItem(
    private val items: List<Any>,
    private val state: GroupsViewModel.State,
    private val onDivision: (Any, String) -> Unit,
    private val classId: Int,
) {

    /** Shows the card for the item at [index]. */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (classId) {
            0 -> {
                // The cast throws if the list holds another type for this classId, and index must
                // be within items.
                val division = items[index] as LessonGroups.Division
                val selected = LessonGroups.selectedDivisionOption(division, state.subjects, state.selections)
                // Keeps one lambda instance across recompositions until onDivision or the item
                // changes, so the card gets a stable callback.
                val onSelect = remember(onDivision, division) {
                    { option: String -> onDivision(division, option) }
                }
                DivisionCard(division, selected, onSelect)
            }
            else -> {
                val subject = items[index] as LessonGroups.DividedSubject
                // Looks the selection up directly by the subject's base key, giving null when
                // nothing is stored for it.
                val selected = state.selections[subject.base]
                val onSelect = remember(onDivision, subject) {
                    { option: String -> onDivision(subject, option) }
                }
                SubjectCard(subject, selected, onSelect)
            }
        }
    }
}
