/*
 * Collects ComposableLambda wrappers for stop search and stop choice: list and map labels, a
 * search label, hint and clear icon, a close icon, a school-stops title, a retry label, a recent
 * header and a narrowing hint. Six blocks come from Lambda1 and four from Lambda4. Across the
 * three singleton objects, each companion instance is wrapped exactly once.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ComposableSingletonsTransitUi {
  internal val closeStopIcon: ComposableLambda = composableLambdaInstance(
      key = -783066780, tracked = false, block = ComposableSingletonsTransitUiLambda1.closeStopIcon)

  internal val listText: ComposableLambda = composableLambdaInstance(
      key = 488640894, tracked = false, block = ComposableSingletonsTransitUiLambda1.listText)

  internal val mapText: ComposableLambda = composableLambdaInstance(
      key = 771729831, tracked = false, block = ComposableSingletonsTransitUiLambda1.mapText)

  internal val schoolStopsTitle: ComposableLambda = composableLambdaInstance(
      key = 1621920612, tracked = false, block = ComposableSingletonsTransitUiLambda4.schoolStopsTitle)

  internal val searchStopText: ComposableLambda = composableLambdaInstance(
      key = -1334875166, tracked = false, block = ComposableSingletonsTransitUiLambda1.searchStopText)

  internal val searchHintText: ComposableLambda = composableLambdaInstance(
      key = -192527581, tracked = false, block = ComposableSingletonsTransitUiLambda1.searchHintText)

  /**
   * The wrapped block is Lambda1 id 13, which has no case of its own and runs through that class's
   * else branch.
   */
  internal val clearSearchIcon: ComposableLambda = composableLambdaInstance(
      key = 408680861, tracked = false, block = ComposableSingletonsTransitUiLambda1.clearSearchIcon)

  internal val retryButton: ComposableLambda = composableLambdaInstance(
      key = 1397497514, tracked = false, block = ComposableSingletonsTransitUiLambda4.retryButton)

  internal val recentHeader: ComposableLambda = composableLambdaInstance(
      key = 964150093, tracked = false, block = ComposableSingletonsTransitUiLambda4.recentHeader)

  internal val narrowHint: ComposableLambda = composableLambdaInstance(
      key = 548589942, tracked = false, block = ComposableSingletonsTransitUiLambda4.narrowHint)
}
