/*
 * Binds the model's journey session to a lifecycle owner for as long as a disposable effect lasts.
 * Each run registers a JourneySessionObserver and opens a session at once if enabled and already
 * started, and disposal removes the observer and stops the session.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

internal class JourneySessionEffect(
    private val enabled: Boolean,
    private val owner: LifecycleOwner,
    private val model: TransitViewModel,
    private val started: MutableState<Int>,
) {
    operator fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // A fresh identity object per effect run, shared with the observer, keys start and stop
        // calls.
        val token = Any()
        val observer = JourneySessionObserver(enabled, model, token, started)
        owner.lifecycle.addObserver(observer)
        if (enabled && owner.lifecycle.currentState >= Lifecycle.State.STARTED) {
            model.startJourneySession(started.value, token)
        }
        // Disposal stops the session under this token even when enabled is false.
        return scope.onDispose {
            owner.lifecycle.removeObserver(observer)
            model.stopJourneySession(token)
        }
    }
}
