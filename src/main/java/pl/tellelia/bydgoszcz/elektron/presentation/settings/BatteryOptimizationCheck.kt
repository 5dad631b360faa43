/*
 * Callable that sets the shared exempt state to whether the app is excluded from battery
 * optimization, treating an unavailable power service as exempt.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import android.content.Context
import android.os.PowerManager
import androidx.compose.runtime.MutableState

internal class BatteryOptimizationCheck(
    private val context: Context,
    private val exempt: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val pm = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        exempt.value = pm?.isIgnoringBatteryOptimizations(context.packageName) ?: true
    }
}
