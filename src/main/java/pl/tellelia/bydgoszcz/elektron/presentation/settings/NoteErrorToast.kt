/*
 * Toasts a pending notes error, then sets the notes view model's settings error to null. Does
 * nothing when no error is present.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.State
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.LessonNotesViewModel

internal suspend fun showNoteError(
    noteError: State<String?>,
    showToast: (String) -> Unit,
    notesViewModel: LessonNotesViewModel,
) {
    val message = noteError.value ?: return
    showToast(message)
    notesViewModel.settingsError.value = null
}
