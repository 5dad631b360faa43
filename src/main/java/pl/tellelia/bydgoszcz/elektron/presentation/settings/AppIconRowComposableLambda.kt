package pl.tellelia.bydgoszcz.elektron.presentation.settings

import androidx.compose.runtime.Composable
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.EmptyCard
import pl.tellelia.bydgoszcz.elektron.presentation.dashboard.InfoCard
import pl.tellelia.bydgoszcz.elektron.presentation.timetable.NoLessonsCard

/**
 * One composable slot serves several argument-less composables, picked by variant.
 */
class AppIconRowComposableLambda(
    // Selects which composable this instance renders.
    @JvmField val variant: Int,
) {

    @Composable
    operator fun invoke() {
        when (this.variant) {
            0 -> AppIconRow()
            1 -> EmptyCard()
            2 -> InfoCard()
            3 -> BackgroundSection()
            4 -> CategoryDivider()
            5 -> RowDivider()
            6 -> SystemNotificationStatus()
            // Any variant above 6 renders NoLessonsCard, so adding a case means inserting it
            // before this default.
            else -> NoLessonsCard()
        }
    }
}
