/*
 * Provides a DisposableEffectResult whose dispose does nothing, for effects that need no cleanup.
 */
package pl.tellelia.bydgoszcz.elektron

import androidx.compose.runtime.DisposableEffectResult

internal class ElektronActivityOnDisposeResult : DisposableEffectResult {
    override fun dispose() {
    }
}
