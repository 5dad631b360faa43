/*
 * Calls showDetails(null) when the details target's first element differs from the selected class
 * id; a null target closes details only when a class is selected.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.runtime.State
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson

internal fun closeDetailsOfOtherClass(detailsTarget: Triple<String, *, *>?, showDetails: (Lesson?) -> Unit, state: State<TimetableViewModel.State>) {
    val selectedClassId = state.value.selectedClassId;
    if (detailsTarget?.first != selectedClassId) {
        showDetails(null)
    }
}
