/*
 * Runs the tap action for a timetable row, choosing its behaviour by classId. A non-zero id shares
 * one substitution together with a Personalization. Id 0 runs a dismiss callback and then brings
 * the main activity forward with a deep link to the note's lesson. The fields are untyped, so
 * their meaning depends on classId, and a wrong kind of value fails its cast at run time.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import android.content.Context
import android.content.Intent
import pl.tellelia.bydgoszcz.elektron.ElektronActivity
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonLinks
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonTarget
import pl.tellelia.bydgoszcz.elektron.domain.model.Substitution
import pl.tellelia.bydgoszcz.elektron.presentation.common.Personalization
import pl.tellelia.bydgoszcz.elektron.presentation.substitutions.shareSubstitutions

internal class LessonNoteAction(
    private val onDismiss: Any?,
    private val context: Context,
    private val note: Any?,
    private val classId: Int
) : Function0<Unit> {

    override fun invoke() {
        // Non-zero ids share a single substitution; id 0 opens the lesson of a note.
        if (classId != 0) {
            // On this path onDismiss holds the Substitution and note holds the Personalization.
            shareSubstitutions(this.context, this.note as Personalization, listOf(this.onDismiss as Substitution))
            return
        }

        (this.onDismiss as () -> Unit)()
        this.context.startActivity(Intent(this.context, ElektronActivity::class.java).apply {
            // If ElektronActivity is already in the task, these flags clear the activities above
            // it and hand the intent to that existing instance instead of starting a new one.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val note = this@LessonNoteAction.note as LessonNote
            putExtra(
                "elektron_lesson",
                LessonLinks.deepLink(LessonTarget(note.date, note.number)),
            )
        })
    }
}
