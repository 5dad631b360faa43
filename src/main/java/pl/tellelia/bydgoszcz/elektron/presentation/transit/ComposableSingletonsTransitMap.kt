/*
 * Holds six ComposableLambda wrappers for the map screen's fixed pieces: a school icon, zoom-in
 * and minus icons, map attribution, a cancel icon and a stop-choice button label. Each field pairs
 * a fixed Int key with one shared instance from the Lambda1 or Lambda4 companion, so every read
 * returns the same block object.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ComposableSingletonsTransitMap {
  internal val schoolIcon: ComposableLambda = composableLambdaInstance(
      key = -319879570, tracked = false, block = ComposableSingletonsTransitUiLambda1.schoolIcon)

  internal val zoomInIcon: ComposableLambda = composableLambdaInstance(
      key = -277910673, tracked = false, block = ComposableSingletonsTransitUiLambda1.zoomInIcon)

  internal val removeIcon: ComposableLambda = composableLambdaInstance(
      key = 1189167512, tracked = false, block = ComposableSingletonsTransitUiLambda1.removeIcon)

  internal val attributionText: ComposableLambda = composableLambdaInstance(
      key = 648596067, tracked = false, block = ComposableSingletonsTransitUiLambda1.attributionText)

  internal val cancelStopIcon: ComposableLambda = composableLambdaInstance(
      key = 452762874, tracked = false, block = ComposableSingletonsTransitUiLambda1.cancelStopIcon)

  /**
   * Unlike the other five, this block comes from Lambda4 and takes a leading scope argument as
   * well as the composer and flags.
   */
  internal val chooseStopButton: ComposableLambda = composableLambdaInstance(
      key = 1437677993, tracked = false, block = ComposableSingletonsTransitUiLambda4.chooseStopButton)
}
