package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.Composable

/**
 * Holds the fixed-content slots used by the transit map, each created once so recomposition reuses
 * the same lambda instance instead of allocating a new one.
 */
internal object ComposableSingletonsTransitMap {
  internal val schoolIcon: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.schoolIcon() }

  internal val zoomInIcon: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.zoomInIcon() }

  internal val removeIcon: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.removeIcon() }

  internal val attributionText: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.attributionText() }

  internal val cancelStopIcon: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.cancelStopIcon() }

  internal val chooseStopButton: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda4.chooseStopButton() }
}
