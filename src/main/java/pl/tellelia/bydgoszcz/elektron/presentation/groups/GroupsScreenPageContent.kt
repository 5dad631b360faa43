/*
 * Builds a composable lambda from a flag and two untyped slots. ClassId 0 casts them to a callback
 * and a GroupsViewModel for GroupsScreen; any other value casts them to two strings for
 * MessageCard.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.MessageCard

@Suppress("UNCHECKED_CAST")
class GroupsScreenPageContent(
    private val flag: Boolean,
    private val first: Any?,
    private val second: Any?,
    private val classId: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() = when (classId) {
        0 -> GroupsScreen(
            flag,
            first as () -> Unit,
            second as GroupsViewModel
        )

        else -> MessageCard(
            flag,
            first as String,
            second as String
        )
    }
}
