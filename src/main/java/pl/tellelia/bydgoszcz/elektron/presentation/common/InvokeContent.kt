package pl.tellelia.bydgoszcz.elektron.presentation.common

import androidx.compose.runtime.Composable

/**
 * Runs a composable lambda with the composer and change flags handed in by the runtime, from a
 * block that the runtime calls in compiled form (it has done its own skip check).
 */
@Suppress("UNCHECKED_CAST")
internal fun invokeContent(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
    (content as Function2<Any?, Any?, Any?>).invoke(composer, changed)
}
