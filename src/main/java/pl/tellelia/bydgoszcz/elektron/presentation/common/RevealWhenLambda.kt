package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/** Applies an animated value to a graphics layer: alpha for kind 0, uniform scale otherwise. */
class RevealWhenLambda(private val kind: Int, private val state: State<Float>) : (GraphicsLayerScope) -> Unit {
  /**
   * Read inside the layer block, so a change in state only updates the layer rather than
   * recomposing.
   */
  override fun invoke(scope: GraphicsLayerScope) {
    // Kind 0 sets alpha; any other kind sets scaleX and scaleY to the same value.
    when (this@RevealWhenLambda.kind) {
      0 -> scope.alpha = this@RevealWhenLambda.state.value
      else -> {
        scope.scaleX = this@RevealWhenLambda.state.value
        scope.scaleY = this@RevealWhenLambda.state.value
      }
    }
  }
}
