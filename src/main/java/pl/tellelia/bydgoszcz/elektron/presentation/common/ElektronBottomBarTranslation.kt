package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope

/**
 * Sets horizontal shift for one item: the raw finger offset while dragging, the animated value
 * otherwise so released items slide into place.
 */
internal class ElektronBottomBarTranslation(
    private val dragging: Boolean,
    private val dragOffset: Float,
    private val animatedOffset: State<Number>,
) : (ReusableGraphicsLayerScope) -> Unit {

    override fun invoke(scope: ReusableGraphicsLayerScope) {
        scope.translationX =
            if (dragging) {
                dragOffset
            } else {
                animatedOffset.value.toFloat()
            }
    }
}
