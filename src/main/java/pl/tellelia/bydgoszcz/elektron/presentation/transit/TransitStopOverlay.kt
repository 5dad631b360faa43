/*
 * Draws stop pins and the school's pin over an osmdroid map and turns confirmed taps into stop
 * picks. The caller sets stopPoints, selectedKey and the colours. Every draw and every tap
 * projects the points again through pins(), and the order pins() returns decides both which labels
 * get space and which pins are painted on top.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.view.MotionEvent
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolTransit
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination

/**
 * Stop pins and their names over the map, plus the school's pin. The selected stop is drawn on
 * top and labelled first; a label that would overlap one already placed is left out. A tap picks
 * the nearest pin within reach.
 */
internal class TransitStopOverlay(private val density: Float, private val onTap: (TransitDestination?) -> Unit) : Overlay() {
    class StopPoint(val stop: TransitDestination, val point: GeoPoint)

    /** A pin on screen; [stop] is null for the school's. */
    class Pin(val stop: TransitDestination?, val x: Float, val y: Float)

    var stops: List<TransitDestination> = emptyList()
    var stopPoints: List<StopPoint> = emptyList()
    /**
     * Label widths keyed by the label text, so each distinct name is measured once. The text
     * paint's size is set only at construction, so a cached width stays valid.
     */
    val labelWidths = HashMap<String, Float>()
    var selectedKey: String? = null
    var primary: Int = 0
    var foreground: Int = 0
    var surface: Int = 0
    var textColor: Int = 0

    private val school = GeoPoint(SchoolTransit.LATITUDE, SchoolTransit.LONGITUDE)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12f * density }

    private fun pins(mapView: MapView): List<Pin> {
        val point = Point()
        val projection = mapView.projection
        val pins = stopPoints.map { p ->
            projection.toPixels(p.point, point)
            Pin(p.stop, point.x.toFloat(), point.y.toFloat())
        }
        projection.toPixels(school, point)
        // The selected pin first, then the school, then the other stops.
        return (pins + Pin(null, point.x.toFloat(), point.y.toFloat())).sortedBy {
            // With selectedKey null, the school's null key matches the first branch, so the school
            // still leads. sortedBy is stable, so the other stops keep their stopPoints order.
            when (it.stop?.key) {
                selectedKey -> 0
                null -> 1
                else -> 2
            }
        }
    }

    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        if (shadow) return
        val pins = pins(mapView)
        val radius = 7f * density
        text.color = textColor
        // Labels only once the map is close enough for names to fit.
        val placed = ArrayList<MapLabelRect>()
        val labels = if (mapView.zoomLevelDouble >= 15.0) {
            pins.mapNotNull { pin ->
                val name = pin.stop?.name ?: "Szkoła"
                val width = labelWidths.getOrPut(name) { text.measureText(name) }
                // The label box sits to the right of the pin, 16dp tall around its centre, with
                // 2dp of padding on each side of the text. At density 2, radius 14, x 100 and
                // width 60, it spans 118 to 186.
                val rect = MapLabelRect(pin.x + radius + 2 * density, pin.y - 8 * density, pin.x + radius + 6 * density + width, pin.y + 8 * density)
                // Strict comparisons keep both of two boxes that only touch. Because pins come
                // selected first, the selected stop and then the school win any clash.
                if (placed.any { it.left < rect.right && rect.left < it.right && it.top < rect.bottom && rect.top < it.bottom }) {
                    null
                } else {
                    placed += rect
                    name to rect
                }
            }
        } else {
            emptyList()
        }
        // Pins are drawn back to front, so the selected pin, first in the list, is painted last
        // and stays on top. Labels come after every pin.
        for (pin in pins.asReversed()) {
            val selected = pin.stop != null && pin.stop.key == selectedKey
            paint.color = if (pin.stop == null || selected) primary else surface
            canvas.drawCircle(pin.x, pin.y, if (selected) radius * 1.4f else radius, paint)
            paint.color = if (pin.stop == null || selected) foreground else primary
            canvas.drawCircle(pin.x, pin.y, radius * 0.45f, paint)
        }
        for ((name, rect) in labels) {
            paint.color = surface
            canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, 4 * density, 4 * density, paint)
            canvas.drawText(name, rect.left + 2 * density, rect.bottom - 4 * density, text)
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent, mapView: MapView): Boolean {
        val reach = 24f * density
        // The school pin is never tappable. Squared distances avoid a square root: a 24dp reach at
        // density 3 is compared against 72 squared, 5184.
        val nearest = pins(mapView).filter { it.stop != null }
            .minByOrNull { (it.x - e.x) * (it.x - e.x) + (it.y - e.y) * (it.y - e.y) }
            ?.takeIf { (it.x - e.x) * (it.x - e.x) + (it.y - e.y) * (it.y - e.y) <= reach * reach }
        onTap(nearest?.stop)
        // A miss still calls onTap with null but returns false, leaving the tap to the map.
        return nearest != null
    }
}
