/*
 * Sets an item's horizontal translation: during a drag it uses the raw offset directly, otherwise
 * it uses the animated State value, read when the layer block runs and converted to Float.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class ElektronBottomBarTranslation(
    private val dragging: Boolean,
    private val dragOffset: Float,
    private val animatedOffset: State<Number>,
) : (GraphicsLayerScope) -> Unit {

    override fun invoke(scope: GraphicsLayerScope) {
        scope.translationX =
            if (dragging) {
                dragOffset
            } else {
                animatedOffset.value.toFloat()
            }
    }
}
