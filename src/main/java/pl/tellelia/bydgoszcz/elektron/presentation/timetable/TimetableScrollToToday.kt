package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import java.time.LocalDate

// Jumps the pager to today's page once the current day has changed since it was last seen.
internal suspend fun scrollToTodayIfDayChanged(
    pager: PagerState,
    todayPage: Int,
    today: State<LocalDate>,
    lastDay: MutableLongState,
) {
    // Comparing epoch days makes this run once per calendar day; the first call always scrolls
    // unless the stored value already equals today.
    if (today.value.toEpochDay() != lastDay.longValue) {
        lastDay.longValue = today.value.toEpochDay()
        pager.scrollToPage(todayPage)
    }
}
