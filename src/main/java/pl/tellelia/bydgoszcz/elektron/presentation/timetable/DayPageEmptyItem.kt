package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The flags are fixed at construction, so showing a new loading or week state needs a new
 * instance.
 */
class DayPageEmptyItem(private val weekHasLessons: Boolean, private val loading: Boolean, private val pastWeek: Boolean) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // When the week has lessons but this day has none, NoLessonsCard is shown. Otherwise the
        // loading and past-week flags decide what EmptyOrLoading shows.
        if(weekHasLessons) NoLessonsCard()
        else EmptyOrLoading(loading, pastWeek)
    }
}
