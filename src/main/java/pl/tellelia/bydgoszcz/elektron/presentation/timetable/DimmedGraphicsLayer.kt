/*
 * A shared graphics-layer block that sets alpha to 0.5, halving the layer's opacity.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.ui.graphics.GraphicsLayerScope

object DimmedGraphicsLayer : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = 0.5f
    }
}
