/*
 * When a lesson is requested, clears the view model's lesson details and opens that lesson through
 * showDetails; a null request does nothing.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.runtime.MutableState
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson

internal fun timetableScreen61(requestedLesson: MutableState<Lesson?>, viewModel: TimetableViewModel, showDetails: (Lesson?) -> Unit) {
  val lesson = requestedLesson.value
  if (lesson != null) {
    viewModel._lessonDetails.value = null
    showDetails(lesson)
  }
}
