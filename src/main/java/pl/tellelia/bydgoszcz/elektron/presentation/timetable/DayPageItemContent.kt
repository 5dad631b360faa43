/*
 * Builds one lazy-list row and uses variant to choose between a lesson row and an article block.
 * The loosely typed constructor fields are cast to a different type in each branch. For lessons,
 * the fields hold the LessonClock status, a notes map keyed by LessonNote.key, a day-off marker, a
 * note callback and a click callback. For articles, they hold the full block list, a MutableState
 * that receives the index of the opened image, the flat image list, a Context and a ColorScheme.
 * The caller must pass the types the chosen branch expects.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonClock
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.ArticleBlockViews
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.ArticleBlocks

// Lazy list item content shared by the timetable day page (variant 0) and the
// announcement article blocks (any other variant).
internal class DayPageItemContent(
    private val variant: Int,
    private val items: List<Any>,
    private val statusOrBlocks: Any?,
    private val notes: Any?,
    private val dayOffOrItems: Any?,
    private val onNoteOrContext: Any?,
    private val onLessonClickOrViews: Any?,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        if (variant == 0) {
            val lesson = items[index] as Lesson
            // A null status leaves now null, so the row shows no timing label.
            val status = statusOrBlocks as LessonClock.Status?
            val now = status?.let { current ->
                when (current) {
                    is LessonClock.During -> if (current.lesson.id == lesson.id) "Trwa teraz" else null
                    is LessonClock.Break -> if (current.next.id == lesson.id) "Za ${current.minutesUntil} min" else null
                    is LessonClock.Before -> if (current.next.id == lesson.id) {
                        // minutesUntil can be null before the first lesson, and then no label is
                        // shown. For example, a Break whose next lesson is this one, with
                        // minutesUntil of 5, gives "Za 5 min".
                        val minutes = current.minutesUntil
                        minutes?.let { "Za $it min" }
                    } else {
                        null
                    }
                    else -> null
                }
            }
            val notesMap = notes as Map<String, LessonNote>
            val note = notesMap[LessonNote.key(lesson)]
            // Only whether dayOffOrItems is null is checked here, and its value is never read in
            // this branch.
            val date = if (dayOffOrItems == null) {
                Modifier
            } else {
                // A day off dims its lessons to half opacity.
                Modifier.graphicsLayer(DimmedGraphicsLayer)
            }
            // state stays null when the lesson cannot be edited at AppClock.now() and has no saved
            // note, so LessonRow gets no note action. An existing note keeps the action even when
            // canEdit is false.
            var state: (() -> Unit)? = null
            if (LessonNote.canEdit(lesson, AppClock.now()) || LessonNote.key(lesson) in notesMap) {
                val add = onNoteOrContext as (Lesson) -> Unit
                // Keying remember on the callback and the lesson keeps the same lambda instance
                // across recompositions until either one changes. The toggle lambda below works
                // the same way.
                state = remember(add, lesson) { { add(lesson) } }
            }
            val onToggle = onLessonClickOrViews as (Lesson) -> Unit
            val toggle = remember(onToggle, lesson) { { onToggle(lesson) } }
            LessonRow(
                lesson,
                now,
                date,
                note,
                state,
                toggle,
            )
            // Returning here stops the lesson row from falling through into the article-block
            // code.
            return
        }
        val block = items[index] as ArticleBlocks.Block
        val blocks = statusOrBlocks as List<ArticleBlocks.Block>
        // At index 0 this gives null, but the first gap branch handles that index before previous
        // is read.
        val previous = blocks.getOrNull(index - 1)
        // Spacing above a block depends on the block itself and the one before it.
        val gap = when {
            // The first matching branch wins, so a heading placed after images gets 22, not 16.
            // Two nested text blocks in a row, with depth 1 and no heading, get 6, while any block
            // after a heading gets 8.
            index == 0 -> 0f
            block is ArticleBlocks.Text && block.heading > 0 -> 22f
            previous is ArticleBlocks.Text && previous.heading > 0 -> 8f
            block is ArticleBlocks.Images || previous is ArticleBlocks.Images -> 16f
            block is ArticleBlocks.Text &&
                previous is ArticleBlocks.Text &&
                block.depth > 0 &&
                previous.depth > 0 -> 6f
            else -> 12f
        }
        Box(Modifier.padding(top = gap.dp)) {
            when (block) {
                is ArticleBlocks.Text -> SelectionContainer {
                    ArticleBlockViews.TextBlock(
                        block,
                        onNoteOrContext as Context,
                    )
                }
                is ArticleBlocks.Images -> {
                    // A tap stores the image's position in the flat image list. indexOf returns
                    // the first match for a duplicate and -1 for an image that is not in the list.
                    val state = notes as MutableState<Any?>
                    val images = dayOffOrItems as List<Any?>
                    val open = remember(state, images) {
                        { image: Any? -> state.value = images.indexOf(image) }
                    }
                    ArticleBlockViews.GalleryBlock(block.images, open)
                }
                is ArticleBlocks.Table -> {
                    val context = onNoteOrContext as Context
                    // The link opens with ACTION_VIEW, and startActivity throws
                    // ActivityNotFoundException when no app can handle the URI.
                    val callback = remember(context) {
                        { link: String -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
                    }
                    ArticleBlockViews.TableBlock(block, callback)
                }
                // Rule is matched as a single object, and its divider takes its colour from the
                // ColorScheme passed in onLessonClickOrViews.
                ArticleBlocks.Rule -> HorizontalDivider(
                    Modifier.padding(vertical = 4.dp),
                    color = (onLessonClickOrViews as ColorScheme).outlineVariant,
                )
            }
        }
    }
}
