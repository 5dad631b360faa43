/*
 * Copies the current stop list, the selection key and four theme colours into a
 * TransitStopOverlay, then asks the MapView to redraw.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.toArgb

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination

/**
 * Synchronizuje `TransitStopOverlay` z bieżącymi przystankami, zaznaczeniem i kolorami
 * motywu (`primary` / `onPrimary` / `surface` / `onSurface`), po czym odświeża mapę.
 * `labelWidths.clear()` przy zmianie listy przystanków.
 */
internal fun syncOverlay(
    overlay: TransitStopOverlay,
    stops: List<TransitDestination>,
    colors: ColorScheme,
    mapView: MapView,
    selectedState: MutableState<TransitDestination?>,
) {
    // Points are rebuilt and cached label widths are cleared only when the list differs by equals.
    // A change to the selection or colours alone therefore keeps the cached widths.
    if (overlay.stops != stops) {
        overlay.stops = stops
        overlay.stopPoints = stops.map {
            TransitStopOverlay.StopPoint(it, GeoPoint(it.latitude, it.longitude))
        }
        overlay.labelWidths.clear()
    }
    overlay.selectedKey = selectedState.value?.key
    overlay.primary = colors.primary.toArgb()
    overlay.foreground = colors.onPrimary.toArgb()
    overlay.surface = colors.surface.toArgb()
    overlay.textColor = colors.onSurface.toArgb()
    // Invalidating on every call redraws the overlay with the new key and colours even when the
    // stop list is unchanged.
    mapView.invalidate()
}
