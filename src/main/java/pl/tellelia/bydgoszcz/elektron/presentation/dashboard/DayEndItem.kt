package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolDayEnd

/**
 * The "koniec dnia" card as a standalone list item.
 */
@Composable
internal fun LazyItemScope.DayEndItem(
    info: SchoolDayEnd.Info,
) {
        // Only wraps the card so it can be placed as its own item in the list.
        DayEndCard(info)
}
