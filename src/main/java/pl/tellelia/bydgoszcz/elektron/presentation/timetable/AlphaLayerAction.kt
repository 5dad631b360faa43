/*
 * Copies the animated float into the graphics layer's alpha each time the layer block runs, so
 * opacity follows the animation.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

class AlphaLayerAction(
    private val animatable: Animatable<Float, AnimationVector1D>
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.alpha = animatable.value
    }
}
