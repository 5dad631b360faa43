package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Waits [delayMillis], then lets [DelayedLoading] show its content. */
suspend fun showAfterDelay(
  delayMillis: Long,
  show: MutableState<Boolean>,
) {
  // delay suspends without blocking; a zero or negative value shows the content at once.
  delay(delayMillis)
  show.value = true
}
