/*
 * One function object whose classId picks a branch that casts the argument and acts on the
 * captured state. Most branches store the argument, possibly shortened or turned into a flag or
 * key, and return Unit, while branch 3 only reads the state and returns a route. An argument of
 * the wrong type for the branch throws ClassCastException.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImagePainter
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.presentation.common.BottomDestination
import pl.tellelia.bydgoszcz.elektron.presentation.settings.SettingsPage

// Shared one-argument callback; classId selects what is written into the captured state.
class ArticleViewsSyntheticLambda0(
    val state: MutableState<Any?>,
    val classId: Int,
) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        when (classId) {
            0 -> {
                state.value = obj as IntSize
                return Unit
            }
            1 -> {
                state.value = obj as AsyncImagePainter.State
                return Unit
            }
            2 -> {
                // Stores a Boolean that is true only for the Error state, not the painter state
                // itself.
                state.value = (obj as AsyncImagePainter.State) is AsyncImagePainter.State.Error
                return Unit
            }
            3 -> {
                val index = obj as Int
                @Suppress("UNCHECKED_CAST")
                val bottomDestination = (state.value as List<BottomDestination>).getOrNull(index)
                // getOrNull turns any index outside the list, e.g. 4 in a list of 3, into
                // "removed-page-4" instead of throwing.
                return if (bottomDestination != null) bottomDestination.route else "removed-page-$index"
            }
            4 -> {
                val text = obj as String
                // Keeps at most the first 80 characters: 100 characters store 0 to 79, 10 are
                // stored whole; branches 5 to 8 and 10 cap at 80, 200, 200, 2000 and 40.
                state.value = text.substring(0, Math.min(80, text.length))
                return Unit
            }
            5 -> {
                val text = obj as String
                state.value = text.substring(0, Math.min(80, text.length))
                return Unit
            }
            6 -> {
                val text = obj as String
                state.value = text.substring(0, Math.min(200, text.length))
                return Unit
            }
            7 -> {
                val text = obj as String
                state.value = text.substring(0, Math.min(200, text.length))
                return Unit
            }
            8 -> {
                val text = obj as String
                state.value = text.substring(0, Math.min(2000, text.length))
                return Unit
            }
            9 -> {
                state.value = obj as SettingsPage
                return Unit
            }
            10 -> {
                val text = obj as String
                state.value = text.substring(0, Math.min(40, text.length))
                return Unit
            }
            else -> {
                // Any classId outside 0 to 10 ends here; the key joins the lesson's classId, its
                // date's epoch day and its id with newlines, and a null lesson stores null.
                val lesson = obj as Lesson?
                val key = if (lesson != null) {
                    "${lesson.classId}\n${lesson.date.toEpochDay()}\n${lesson.id}"
                } else {
                    null
                }
                state.value = key
                return Unit
            }
        }
    }
}

/** The same callback under the name its callers use. */
typealias ArticleViewsLambda0 = ArticleViewsSyntheticLambda0
