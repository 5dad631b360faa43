package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.Composable

/**
 * Fixed-content slots for the shared transit UI parts. Which block each one renders depends only
 * on the classId given in the companion of the referenced dispatcher.
 */
internal object ComposableSingletonsTransitUi {
  internal val closeStopIcon: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.closeStopIcon() }

  internal val listText: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.listText() }

  internal val mapText: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.mapText() }

  /** Drawn from Lambda4. */
  internal val schoolStopsTitle: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda4.schoolStopsTitle() }

  internal val searchStopText: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.searchStopText() }

  internal val searchHintText: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.searchHintText() }

  internal val clearSearchIcon: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.clearSearchIcon() }

  internal val retryButton: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda4.retryButton() }

  internal val recentHeader: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda4.recentHeader() }

  internal val narrowHint: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda4.narrowHint() }
}
