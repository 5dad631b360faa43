/*
 * Groups the routes panel's static content as ComposableLambda fields: a title, close and refresh
 * icons, two error messages, a hint for choosing a stop, a show-earlier label and a loading row.
 * Each field wraps one companion instance under its own fixed key. The first three blocks take
 * only the composer and flags, and the last five also take a scope argument.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ComposableSingletonsTransitScreen {
  internal val routesText: ComposableLambda = composableLambdaInstance(
      key = 559982245, tracked = false, block = ComposableSingletonsTransitUiLambda1.routesText)

  internal val closeRoutesIcon: ComposableLambda = composableLambdaInstance(
      key = -476438625, tracked = false, block = ComposableSingletonsTransitUiLambda1.closeRoutesIcon)

  internal val refreshIcon: ComposableLambda = composableLambdaInstance(
      key = -108314705, tracked = false, block = ComposableSingletonsTransitUiLambda1.refreshIcon)

  internal val loadErrorItem: ComposableLambda = composableLambdaInstance(
      key = 1470219749, tracked = false, block = ComposableSingletonsTransitUiLambda4.loadErrorItem)

  /**
   * The hint asks the user to pick their own stop and explains that mornings show the trip to
   * school and afternoons the way back.
   */
  internal val chooseStopHint: ComposableLambda = composableLambdaInstance(
      key = -235456548, tracked = false, block = ComposableSingletonsTransitUiLambda4.chooseStopHint)

  internal val checkErrorItem: ComposableLambda = composableLambdaInstance(
      key = 1709225823, tracked = false, block = ComposableSingletonsTransitUiLambda4.checkErrorItem)

  internal val showEarlierButton: ComposableLambda = composableLambdaInstance(
      key = 932275678, tracked = false, block = ComposableSingletonsTransitUiLambda4.showEarlierButton)

  internal val loadingIndicatorRow: ComposableLambda = composableLambdaInstance(
      key = -41348985, tracked = false, block = ComposableSingletonsTransitUiLambda4.loadingIndicatorRow)
}
