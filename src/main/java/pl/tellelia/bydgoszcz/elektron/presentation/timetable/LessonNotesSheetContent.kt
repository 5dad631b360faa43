/*
 * Lays out the notes sheet as a LazyColumn whose items come from a LessonNotesContentLambda built
 * from the constructor's states and lists. The list is limited to 600 dp in height, has 20 dp
 * padding and leaves 12 dp between items.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.ArrayList
import pl.tellelia.bydgoszcz.elektron.domain.model.LessonNote

internal class LessonNotesSheetContent(
    private val context: Context,
    private val errorState: MutableState<String?>,
    private val deletingState: MutableState<Any?>,
    private val notes: ArrayList<LessonNote>,
    private val sortedNotes: List<LessonNote>,
    private val onDismiss: () -> Unit
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(scope: ColumnScope) {
        // deletingState is not one of the keys, so the content lambda keeps the deletingState it
        // first captured until one of the listed values changes.
        val content = remember(
            errorState,
            notes,
            sortedNotes,
            onDismiss,
            context
        ) {
            LessonNotesContentLambda(context, errorState, deletingState, notes, sortedNotes, onDismiss)
        }

        // The height cap keeps the list at most 600 dp tall, so longer content scrolls inside it,
        // and reverseLayout false places the first item at the top.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 600.dp),
            contentPadding = PaddingValues(20.dp),
            reverseLayout = false,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content
        )
    }
}
