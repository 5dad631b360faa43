package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.MutableState

/**
 * eLektron: wariant 0 czyści [state], gdy [flag] jest fałszywe;
 * pozostałe warianty ustawiają oba stany na `false`.
 */
internal class TransitMapResetAction(
    private val flag: MutableState<Boolean>,
    private val state: MutableState<*>,
    private val variant: Int,
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() { when (variant) {
        // Variant 0 leaves the state untouched while the flag is true.
        0 -> { if (!flag.value) (state as MutableState<Any?>).value = null }
        else -> { flag.value = false; (state as MutableState<Any?>).value = false }
    } }

}
