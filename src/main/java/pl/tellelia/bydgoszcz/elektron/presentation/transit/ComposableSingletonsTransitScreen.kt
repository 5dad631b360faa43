package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.Composable

/**
 * Fixed-content slots for the transit screen. Several blocks come from the Lambda4 dispatcher.
 */
internal object ComposableSingletonsTransitScreen {
  internal val routesText: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.routesText() }

  internal val closeRoutesIcon: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.closeRoutesIcon() }

  internal val refreshIcon: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda1.refreshIcon() }

  /**
   * Shows the settings read error in the error colour; only the block instance is shared, the item
   * itself comes from Lambda4 case 2.
   */
  internal val loadErrorItem: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda4.loadErrorItem() }

  internal val chooseStopHint: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda4.chooseStopHint() }

  internal val checkErrorItem: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda4.checkErrorItem() }

  internal val showEarlierButton: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda4.showEarlierButton() }

  internal val loadingIndicatorRow: @Composable () -> Unit = { ComposableSingletonsTransitUiLambda4.loadingIndicatorRow() }
}
