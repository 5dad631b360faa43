/*
 * Holds a single counter starting at 0 that collectors can observe through value. bump raises it
 * by one atomically, so each call publishes a new, distinct value.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

object WidgetDataVersion {
    private val _value = MutableStateFlow(0L)
    val value: StateFlow<Long> = _value

    fun bump() {
        _value.update { it + 1L }
    }
}
