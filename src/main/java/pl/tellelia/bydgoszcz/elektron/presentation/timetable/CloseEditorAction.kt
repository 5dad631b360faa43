/*
 * Exposes LessonNotesViewModel.closeEditor as a plain no-argument function that callers can pass
 * around.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

internal class CloseEditorAction(
    private val notesViewModel: LessonNotesViewModel,
) : () -> Unit {
    override fun invoke() {
        notesViewModel.closeEditor()
    }
}
