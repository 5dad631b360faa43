/*
 * Applies one map-button code to a MapView: 0 pans to fixed coordinates, 1 zooms in one level, and
 * anything else zooms out one level.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapController
import org.osmdroid.views.MapView

/**
 * eLektron: akcje przycisków mapy — 0 przesuwa widok na szkołę,
 * 1 przybliża, pozostałe oddalają (względem środka widoku).
 */
internal class TransitMapControlAction(
    private val mView: MapView,
    private val flag: Int,
) : Function0<Unit> {
    override fun invoke() { when (flag) {
        0 -> mView.controller.animateTo(GeoPoint(53.1233851, 18.0266431))
        // Keeps the view's centre pixel still. For example, zoom 14.5 on a 1081 px wide view
        // becomes 15.5 around x = 540. The controller must be an osmdroid MapController.
        1 -> ((mView.controller as MapController).let { it.zoomToFixing(mView.zoomLevelDouble + 1.0, mView.width / 2, mView.height / 2) })
        else -> ((mView.controller as MapController).let { it.zoomToFixing(mView.zoomLevelDouble - 1.0, mView.width / 2, mView.height / 2) })
    } }

}
