package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import java.time.LocalDate
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonTarget
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.TimetableViewModel

/**
 * Opens the timetable, either on a lesson ([kind] 0, argument is a [LessonTarget])
 * or on a day (any other [kind], argument is a nullable [LocalDate]).
 */
class OpenTimetableAction(
    private val timetableViewModel: TimetableViewModel,
    private val goTo: (String) -> Unit,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Throws ClassCastException if the argument is not a LessonTarget; only kind 0
                // accepts that type.
                val target = value as LessonTarget
                timetableViewModel.openLesson(target)
                goTo("timetable")
            }
            else -> {
                val date = value as LocalDate?
                if (date != null) {
                    val model = timetableViewModel
                    // Keep the timetable on the chosen day for three seconds
                    model.pinnedUntilNanos = System.nanoTime() + 3000000000L
                    // Cancel any pending lesson opening so it cannot move the view off the chosen
                    // day.
                    model.openLessonJob?.cancel()
                    model.anchor.value = date
                    // The sequence number makes each jump a new value, so picking the same day
                    // twice still fires again.
                    model._openingJump.value = TimetableViewModel.OpeningJump(date, ++model.jumpSeq)
                }
                // Navigates even when the date is null, just without moving the anchor.
                goTo("timetable")
            }
        }
    }
}
