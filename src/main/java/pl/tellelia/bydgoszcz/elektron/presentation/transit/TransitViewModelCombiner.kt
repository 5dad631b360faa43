/*
 * Combines two flow values into one, with kind picking the result. Kind 0 casts the owner to the
 * view model and builds the request key from the settings' preferences and the direction. Any
 * other kind packs the owner string, a list and a map into groups inputs. The owner's type must
 * match the kind.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import pl.tellelia.bydgoszcz.elektron.presentation.groups.GroupsViewModel

internal class TransitViewModelCombiner(
    private val kind: Int,
    private val owner: Any?,
) : suspend (Any?, Any?) -> Any? {
    /** Also takes a continuation slot, which callers leave null and which is not used. */
    @Suppress("UNUSED_PARAMETER")
    constructor(kind: Int, owner: Any?, continuation: Any?) : this(kind, owner)

    override suspend operator fun invoke(first: Any?, second: Any?): Any? =
        when (kind) {
            0 -> {
                val preferences = (first as TransitViewModel.Settings).preferences
                (second as TransitDirection).let { direction ->
                    (owner as TransitViewModel).requestKey(preferences, direction)
                }
            }
            else -> {
                GroupsViewModel.Inputs(
                    owner as String,
                    first as List<*>,
                    second as Map<*, *>,
                )
            }
        }
}
