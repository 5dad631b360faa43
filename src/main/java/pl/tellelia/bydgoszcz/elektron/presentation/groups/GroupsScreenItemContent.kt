/*
 * Lets a fixed composable call travel as a plain @Composable lambda value. The three stored fields
 * go unchanged to whichever target classId selects, and every value other than 0 or 1 lands on
 * DayOffCard.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.ErrorBanner
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.DayOffCard

// Re-runs one of the text/flag/click composables picked by classId.
class GroupsScreenItemContent(
    private val text: String,
    private val selected: Boolean,
    private val onClick: () -> Unit,
    private val classId: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() = when (classId) {
        0 -> ChoiceChip(text, selected, onClick)
        1 -> ErrorBanner(text, selected, onClick)
        else -> DayOffCard(text, selected, onClick)
    }
}
