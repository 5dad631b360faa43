/*
 * Dismiss callback: sets the shared Boolean state to false and stores "explained" = true; both
 * classId branches run the same two steps.
 */
package pl.tellelia.bydgoszcz.elektron

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState

class ElektronActivityDismissLambda(
    private val preferences: SharedPreferences,
    private val state: MutableState<Boolean>,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() =
        when (classId) {
            0 -> {
                state.value = false
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                preferences.edit().putBoolean("explained", true).apply()
            }
            else -> {
                state.value = false
                preferences.edit().putBoolean("explained", true).apply()
            }
        }
}
