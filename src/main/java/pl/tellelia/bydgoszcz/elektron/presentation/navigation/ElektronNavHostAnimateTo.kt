package pl.tellelia.bydgoszcz.elektron.presentation.navigation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlin.math.abs

/** Cancellation-safe animate-to-page helper.
 *
 *  Adjacent pages scroll with a critically damped spring.
 *
 *  Distant pages play a short hide/show crossfade on [sectionAlpha]
 *  around an instant jump instead.
 *
 *  * `try/finally` wraps the crossfade calls -- if this coroutine is
 *    cancelled mid-flight, the finally block still restores
 *    `sectionAlpha` to `1f`.
 *  * `NonCancellable` wraps the restore call itself so the snap runs
 *    even when the coroutine has been cancelled. */
internal suspend fun animateToPage(
    pagerState: PagerState,
    sectionAlpha: Animatable<Float, AnimationVector1D>,
    index: Int,
) {
    // A gap of more than one page takes the crossfade path; e.g. from page 0, index 2 fades while
    // index 1 scrolls.
    if (abs(index - pagerState.currentPage) > 1) {
        try {
            // Fading out before the jump hides the instant page switch; 90 ms out then 160 ms in
            // totals 250 ms.
            sectionAlpha.animateTo(0f, tween(90))
            pagerState.scrollToPage(index)
            sectionAlpha.animateTo(1f, tween(160))
        } finally {
            // Runs on normal completion too, where alpha is already 1f, so the snap is harmless
            // there.
            withContext(NonCancellable) { sectionAlpha.snapTo(1f) }
        }
    } else {
        // Damping ratio 1f is critically damped, so the pager settles without overshooting past
        // the target page.
        pagerState.animateScrollToPage(index, animationSpec = spring(dampingRatio = 1f, stiffness = 400f))
    }
}
