/*
 * Handles a tap on the day plan widget's earlier-lessons row. It toggles the tapped plan key in
 * the widget's stored EXPANDED value, then redraws the widget so ReadyPlan shows or folds those
 * lessons.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState

class DayPlanEarlier : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        // A click without a plan key changes nothing.
        val planKey = parameters[KEY] ?: return
        updateAppWidgetState(context, glanceId) {
            prefs ->
            if (prefs[EXPANDED] == planKey) {
                prefs.remove(EXPANDED)
            } else {
                prefs[EXPANDED] = planKey
            }
        }
        DayPlanWidget().update(context, glanceId)
    }

    companion object {
        val KEY = ActionParameters.Key<String>("day_plan_earlier")
        val EXPANDED = stringPreferencesKey("day_plan_expanded")
    }
}
