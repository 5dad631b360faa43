package pl.tellelia.bydgoszcz.elektron.widget

import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/**
 * Widżet planu dnia: lekcje dnia z wyróżnioną bieżącą albo najbliższą, odliczaniem i zwijanymi
 * wcześniejszymi lekcjami. Pokazuje stan, który ostatnio przygotował [WidgetUpdater].
 */
class DayPlanWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val entry = WidgetDataLoader.entryPoint(context)
        val palette = widgetPalette(context, entry)
        // After a process start there is no state yet; it is loaded here until the next refresh.
        val initial = WidgetUpdater.dayPlan
            ?: WidgetDataLoader.loadDayPlan(entry, AppClock.now()).also { WidgetUpdater.dayPlan = it }
        provideContent {
            val version by WidgetDataVersion.value.collectAsState()
            // Each version bump re-reads the updater's current state. initial is used only while
            // the updater still holds none.
            val state = remember(version) { WidgetUpdater.dayPlan ?: initial }
            CompositionLocalProvider(LocalWidgetPalette provides palette) {
                // The expanded flag comes from this widget instance's Glance state, so each placed
                // widget keeps its own fold.
                DayPlanContent(state, currentState(DayPlanEarlier.EXPANDED))
            }
        }
    }
}
