/*
 * Holds composable content for two uses, picked by classId. Each secondary constructor packs its
 * own arguments into the generic from, to and colors fields, and invoke casts them back. The casts
 * in invoke work only for the matching constructor, so calling the primary constructor with other
 * types fails when the content is composed.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// 0: punkty trasy w karcie; 1: akcja paska górnego (postęp albo odświeżenie).
class RouteCardLambda(
    private val classId: Int,
    private val from: Any,
    private val to: Any,
    private val enabled: Boolean,
    private val colors: Any,
) {
    /**
     * Puts from and to into the matching fields and the color scheme into colors, even though to
     * comes last in this parameter list.
     */
    constructor(from: RouteStop, enabled: Boolean, colors: androidx.compose.material3.ColorScheme, to: RouteStop) :
        this(0, from, to, enabled, colors)
    /**
     * Puts visibleCount into from, the view model into to and loading into colors, which the
     * second branch casts back.
     */
    constructor(visibleCount: MutableIntState, viewModel: TransitViewModel, enabled: Boolean, loading: State<Boolean>) :
        this(1, visibleCount, viewModel, enabled, loading)

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                val stop = from as RouteStop
                val scheme = colors as ColorScheme
                Column(modifier = Modifier.padding(vertical = 4.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    RoutePoint(label = "Skąd", stop = stop, enabled = enabled)
                    HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = scheme.outlineVariant)
                    RoutePoint(label = "Dokąd", stop = to as RouteStop, enabled = enabled)
                }
            }
            else -> {
                val loading = colors as State<Boolean>
                // While loading, a small spinner replaces the refresh button, so the button cannot
                // be pressed during a load.
                if (loading.value) {
                    CircularProgressIndicator(modifier = Modifier.padding(12.dp).size(22.dp), strokeWidth = 2.dp)
                } else {
                    val state = from as MutableIntState
                    val model = to as TransitViewModel
                    // remember, keyed on model and state, keeps one action across recompositions
                    // and builds a new one only when either key changes; action 0 resets the list
                    // to three journeys.
                    val function = remember(model, state) { TransitScreenActionLambda(0, model, state) }
                    IconButton(onClick = function, enabled = enabled) { ComposableSingletonsTransitScreen.refreshIcon(currentComposer, 0) }
                }
            }
        }
    }
}
