/*
 * Links this app-widget receiver to the DayPlanWidget instance that it renders and updates.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class DayPlanWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = DayPlanWidget()
}
