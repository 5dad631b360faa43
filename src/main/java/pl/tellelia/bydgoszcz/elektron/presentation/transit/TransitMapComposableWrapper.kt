/*
 * Holds the arguments of one settings or transit composable as untyped fields. When invoked during
 * composition, it casts them back and calls the composable picked by variant. Each secondary
 * constructor fixes the field order for its target: the colour-choice form always yields variant
 * 3, the start-screen form always yields variant 2, and the generic form takes the variant from
 * the caller.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import androidx.compose.runtime.Composable

import pl.tellelia.bydgoszcz.elektron.domain.model.AccentSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.LookSetting
import pl.tellelia.bydgoszcz.elektron.domain.model.StartScreen
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import pl.tellelia.bydgoszcz.elektron.presentation.settings.ColorChoice
import pl.tellelia.bydgoszcz.elektron.presentation.settings.HomeSection
import pl.tellelia.bydgoszcz.elektron.presentation.settings.LookPicker

/**
 * eLektron: wywołuje composable wybrany przez [variant]:
 * 0 — [TransitMap], 1 — [LookPicker], 2 — [HomeSection], 3 — [ColorChoice],
 * pozostałe — [DirectionSwitch].
 */
internal class TransitMapComposableWrapper private constructor(
    private val variant: Int,
    private val first: Any?,
    private val second: Any?,
    private val flag: Boolean,
    private val callback: Function<Unit>,
) {

    /**
     * The colour goes to first, the label to second and selected to flag, which is the order
     * variant 3 reads them back in.
     */
    constructor(color: Long?, selected: Boolean, label: String, onClick: () -> Unit) :
        this(3, color, label, selected, onClick)

    constructor(first: Any?, second: Any?, flag: Boolean, onChange: (Nothing) -> Unit, variant: Int) :
        this(variant, first, second, flag, onChange)

    constructor(screen: StartScreen, enabled: Boolean, onChange: (Nothing) -> Unit, content: @Composable () -> Unit) :
        this(2, screen, content, enabled, onChange)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() { when (variant) {
        // The casts check only the erased class, so a wrong argument type shows up here as a
        // ClassCastException, or later inside the callee for generic element types. Any variant
        // other than 0 to 3 falls through to DirectionSwitch.
        0 -> TransitMap(first as List<TransitDestination>, second as TransitDestination?, flag, callback as (Any?) -> Unit)
        1 -> LookPicker(first as LookSetting, second as AccentSetting, flag, callback as (Any?) -> Unit)
        2 -> HomeSection(first as StartScreen, flag, callback as (Any?) -> Unit, second as @Composable () -> Unit)
        3 -> ColorChoice(first as Long?, flag, second as String, callback as () -> Unit)
        else -> DirectionSwitch(first as TransitDirection, second as TransitDirection, flag, callback as (Any?) -> Unit)
    } }
}
