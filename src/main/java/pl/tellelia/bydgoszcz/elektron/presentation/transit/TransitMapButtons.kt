/*
 * Renders the map control buttons for an osmdroid MapView. Flag 0 shows one recentring button, and
 * any other flag shows a column with zoom-in and zoom-out buttons separated by a divider. Each
 * click runs a TransitMapControlAction built for this map with the matching code.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import org.osmdroid.views.MapView

/**
 * eLektron: przyciski sterujące mapą — wariant 0 to przycisk lokalizacji szkoły,
 * pozostałe to kolumna z przybliżaniem i oddalaniem.
 */
internal class TransitMapButtons(
    private val map: MapView,
    private val flag: Int,
) {
    @Composable
    operator fun invoke() { when (flag) {
        0 -> {
            // remember(map) keeps one action object across recompositions and builds a new one
            // only when a different MapView is passed. Code 0 animates the view to fixed
            // coordinates.
            IconButton(onClick = remember(map) { TransitMapControlAction(map, 0) }) {
                ComposableSingletonsTransitMap.schoolIcon(currentComposer, 0)
            }
        }
        else -> Column {
            IconButton(onClick = remember(map) { TransitMapControlAction(map, 1) }) {
                ComposableSingletonsTransitMap.zoomInIcon(currentComposer, 0)
            }
            // The fixed 48 dp width keeps the divider's length independent of how wide the column
            // is.
            HorizontalDivider(modifier = Modifier.width(48.dp))
            IconButton(onClick = remember(map) { TransitMapControlAction(map, 2) }) {
                ComposableSingletonsTransitMap.removeIcon(currentComposer, 0)
            }
        }
    } }

}
