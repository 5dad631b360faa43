/*
 * Glance widget that renders the substitutions state held in WidgetUpdater, loading and storing
 * that state itself when a fresh process finds none. Inside provideContent it collects
 * WidgetDataVersion, and each new version reads WidgetUpdater.substitutions again, falling back to
 * the state loaded at start.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.provideContent
import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

/** Widżet zastępstw wybranej klasy; pokazuje stan, który ostatnio przygotował [WidgetUpdater]. */
class SubstitutionsWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val entry = WidgetDataLoader.entryPoint(context)
        val palette = widgetPalette(context, entry)
        val initial = WidgetUpdater.substitutions
            ?: WidgetDataLoader.loadSubstitutions(entry, AppClock.now()).also { WidgetUpdater.substitutions = it }
        provideContent {
            val version by WidgetDataVersion.value.collectAsState()
            // Keyed on version, so the shared state is read again only when the version changes.
            val state = remember(version) { WidgetUpdater.substitutions ?: initial }
            CompositionLocalProvider(LocalWidgetPalette provides palette) { SubstitutionsContent(state) }
        }
    }
}

/**
 * Hands the system's widget broadcasts to a SubstitutionsWidget instance.
 */
class SubstitutionsWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = SubstitutionsWidget()
}

/** Rows of the substitutions widget's list. */
object SubstitutionsWidgetSubsItems {
    /** A stable list id per substitution, outside Glance's reserved id range. */
    fun itemKey(item: WidgetSubstitution): Long = WidgetDataLoader.widgetSubstitutionKey(item).hashCode().toLong()
}
