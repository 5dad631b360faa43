/*
 * Picks a UI piece by kind and the ready flag: kind 0 adds an animated alpha to the Modifier
 * passed as p1 and returns it, and every other kind emits a Text chosen by ready and returns Unit.
 * The fade reads its State inside the RevealWhenLambda layer block.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight

/**
 * Content blocks switched on [ready]: kind 0 fades a modifier in once [ready] is true,
 * the other kinds show a label whose text depends on [ready].
 */
class RevealWhenBlock(private val kind: Int, private val ready: Boolean) {
  @Composable
  operator fun invoke(p1: Any?): Any? {
    when (this@RevealWhenBlock.kind) {
      0 -> {
        // For kind 0, p1 must be a Modifier; any other value, null included, makes this cast
        // throw.
        val modifier = p1 as Modifier
        val value = if (this@RevealWhenBlock.ready) 1f else 0f
        // The animation starts at its first target, so a block that is ready on first composition
        // shows at 1f at once; only a later change from false to true fades it from 0f to 1f over
        // 160 ms.
        val alpha = animateFloatAsState(targetValue = value, animationSpec = tween(160), label = "reveal")
        // The State object stays the same across recompositions, so remember keeps one layer
        // lambda.
        val graphicsLayer = modifier.graphicsLayer(remember(alpha) { RevealWhenLambda(0, alpha) })
        return graphicsLayer
      }

      1 -> {
        val ready = this@RevealWhenBlock.ready
        val s = if (ready) "Sprawdzam…" else "Spróbuj ponownie"
        Text(text = s, fontWeight = FontWeight.SemiBold)
        return Unit
      }

      2 -> {
        val ready = this@RevealWhenBlock.ready
        val s = if (ready) "Ukryj zwykły plan" else "Pokaż zwykły plan"
        Text(text = s)
        return Unit
      }

      3 -> {
        val ready = this@RevealWhenBlock.ready
        val s = if (ready) {
          "Nie znaleziono połączenia z Twojego przystanku pod szkołę w sprawdzonym przedziale. Odśwież wyniki lub włącz przesiadki w ustawieniach."
        } else {
          "Nie znaleziono połączenia do Twojego przystanku w sprawdzonym przedziale. Odśwież wyniki lub włącz przesiadki w ustawieniach."
        }
        Text(text = s)
        return Unit
      }

      else -> {
        // Every kind above 3, and any negative kind, lands here.
        val ready = this@RevealWhenBlock.ready
        val s = if (ready) "Od najbliższego szkoły" else "Wszystkie przystanki"
        Text(
          text = s,
          style = MaterialTheme.typography.titleSmall,
          color = MaterialTheme.colorScheme.onSurface,
        )
        return Unit
      }
    }
  }
}
