/*
 * Turns one string into a @Composable lambda that renders it with one of six single-text
 * composables. ClassId 0 to 4 each name one, and any other value, negative ones included, falls
 * through to GroupBadge.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.CoverImage
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.LoadingCard
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.WarningNote
import pl.tellelia.bydgoszcz.elektron.presentation.settings.UpdateNote
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.GroupBadge

class GroupsScreenLabelContent(
    private val text: String,
    private val classId: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() = when (classId) {
        0 -> SectionLabel(text)
        1 -> CoverImage(text)
        2 -> LoadingCard(text)
        3 -> WarningNote(text)
        4 -> UpdateNote(text)
        else -> GroupBadge(text)
    }
}
