package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Shows [content] only after a delay, so a fast load never flashes a full-screen spinner.
 * Wrap the loading branch in it.
 */
@Composable
fun DelayedLoading(
  delayMillis: Long = 300L,
  content: @Composable () -> Unit,
) {
  // remember keeps the flag across recompositions, so the delay does not restart and content stays
  // shown once revealed.
  val show = remember { mutableStateOf(false) }
  // Keyed on Unit, the delay runs once per entry into composition and is cancelled if this leaves
  // composition first.
  LaunchedEffect(Unit) {
    showAfterDelay(delayMillis, show)
  }
  if (show.value) content()
}
