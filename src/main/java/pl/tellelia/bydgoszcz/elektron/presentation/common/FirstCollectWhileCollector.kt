/*
 * Reacts to flow elements by updating view-model state chosen by classId. With id 4 it resets an
 * announcements model's paging: no exhausted archive, no load error and ten visible items. Any
 * other id treats the element as an optional lesson and enables or disables the notes editor to
 * match.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import kotlinx.coroutines.flow.FlowCollector

import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementsViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesViewModel

/** Flow collector shared by several call sites; [classId] selects how each element is handled. */
class FirstCollectWhileCollector(
    private val result: Any,
    private val classId: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(element: Any?) {
        when (classId) {
            4 -> {
                (element as Number).toLong()
                val model = result as AnnouncementsViewModel
                model.archiveExhausted.value = false
                model.loadMoreError.value = false
                model.visibleCount.value = 10
            }
            else -> {
                val lesson = element as Lesson?
                val vm = result as LessonNotesViewModel
                if (lesson != null) {
                    // The error is cleared only when the editor was unavailable, so an error
                    // raised while editing stays visible.
                    if (!(vm.editorAvailable.value as Boolean)) {
                        vm.error.value = null
                    }
                    vm.editorAvailable.value = true
                    vm.editorLesson.value = lesson
                    return
                }
                // A null lesson disables the editor and sets the message, while editorLesson keeps
                // its last value.
                vm.editorAvailable.value = false
                vm.error.value =
                    "Lekcja nie jest już w Twoim planie. Skopiuj szkic przed zamknięciem; zapisane notatki pozostają w bibliotece."
            }
        }
    }
}
