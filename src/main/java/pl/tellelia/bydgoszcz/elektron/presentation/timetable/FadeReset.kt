/*
 * Snaps the fade animatable straight to full opacity without animating.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun fadeReset(fade: Animatable<Float, AnimationVector1D>) {
    fade.snapTo(1f)
}
