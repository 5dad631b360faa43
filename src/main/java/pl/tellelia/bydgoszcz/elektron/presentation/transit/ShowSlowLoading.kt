/*
 * Clears the slow flag. If a load is running when it starts, it sets the flag after six seconds,
 * because loading is checked only once, at the start.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

suspend fun showSlowLoading(slow: MutableState<Boolean>, loading: State<Boolean>) { slow.value = false; if (loading.value) { delay(6_000); slow.value = true } }
