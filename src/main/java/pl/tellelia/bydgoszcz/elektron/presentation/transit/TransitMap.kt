package pl.tellelia.bydgoszcz.elektron.presentation.transit

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import java.io.File
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import pl.tellelia.bydgoszcz.elektron.data.remote.http.ServerOverride
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolTransit
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination

/**
 * The stops on an OpenStreetMap map around the school. Tapping a pin opens a sheet with its name
 * and "Wybierz ten przystanek", which calls [onSelect]; both buttons wait while [saving].
 */
@Composable
fun TransitMap(
    stops: List<TransitDestination>,
    selected: TransitDestination?,
    saving: Boolean,
    onSelect: (TransitDestination) -> Unit,
) {
    val context = LocalContext.current
    val density = LocalDensity.current.density
    val colors = MaterialTheme.colorScheme
    val selectedState: MutableState<TransitDestination?> = remember { mutableStateOf(selected) }
    val latestSelect = remember { mutableStateOf(onSelect) }
    latestSelect.value = onSelect
    val overlay = remember { TransitStopOverlay(density) { selectedState.value = it } }
    val mapView = remember { transitMapView(context, overlay) }
    DisposableEffect(mapView) {
        mapView.onResume()
        onDispose {
            mapView.onPause()
            mapView.onDetach()
        }
    }
    syncSelection(stops, selectedState)
    SideEffect { syncOverlay(overlay, stops, colors, mapView, selectedState) }
    Box(Modifier.fillMaxSize()) {
        AndroidView(factory = { mapView }, modifier = Modifier.fillMaxSize())
        Box(Modifier.align(Alignment.TopEnd).padding(8.dp)) {
            Surface(shape = MaterialTheme.shapes.medium, tonalElevation = 2.dp) { TransitMapButtons(mapView, 1).invoke() }
        }
        Box(Modifier.align(Alignment.TopStart).padding(8.dp)) {
            Surface(shape = MaterialTheme.shapes.medium, tonalElevation = 2.dp) { TransitMapButtons(mapView, 0).invoke() }
        }
        Surface(
            modifier = Modifier.align(Alignment.BottomStart).clickable(onClick = OpenTransitSourceLambda(context, false)),
            color = colors.surface.copy(alpha = 0.8f),
        ) { ComposableSingletonsTransitMap.attributionText(currentComposer, 0) }
        val stop = selectedState.value
        if (stop != null) {
            Surface(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
                shape = MaterialTheme.shapes.large,
                tonalElevation = 3.dp,
            ) {
                androidx.compose.foundation.layout.Column(Modifier.padding(top = 16.dp)) {
                    TransitMapSheetContent(saving, latestSelect, stop, 96.dp, selectedState).invoke(this)
                }
            }
        }
    }
}

/** A map on OpenStreetMap's standard tiles (at the stand-in server when one is set), at the school. */
private fun transitMapView(context: Context, overlay: TransitStopOverlay): MapView {
    Configuration.getInstance().apply {
        userAgentValue = context.packageName
        osmdroidBasePath = File(context.cacheDir, "osmdroid")
        osmdroidTileCache = File(osmdroidBasePath, "tiles")
    }
    return MapView(context).apply {
        setTileSource(
            XYTileSource("Mapnik", 0, 19, 256, ".png", arrayOf(ServerOverride.rewrite("https://tile.openstreetmap.org/"))),
        )
        setMultiTouchControls(true)
        zoomController.setVisibility(org.osmdroid.views.CustomZoomButtonsController.Visibility.NEVER)
        controller.setZoom(16.0)
        controller.setCenter(GeoPoint(SchoolTransit.LATITUDE, SchoolTransit.LONGITUDE))
        overlays.add(overlay)
    }
}
