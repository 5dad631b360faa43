package pl.tellelia.bydgoszcz.elektron.presentation.transit

import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection

internal class TransitViewModelCombiner(
    private val kind: Int,
    private val owner: Any?,
) : suspend (Any?, Any?) -> Any? {
    /**
     * Argument types depend on kind; a wrong pairing fails with ClassCastException.
     */
    override suspend operator fun invoke(first: Any?, second: Any?): Any? =
        when (kind) {
            else -> {
                // Needs a TransitViewModel owner and builds the request key from preferences and
                // direction. (The groups inputs step merged in here belongs to GroupsViewModel.)
                val preferences = (first as TransitViewModel.Settings).preferences
                (second as TransitDirection).let { direction ->
                    (owner as TransitViewModel).requestKey(preferences, direction)
                }
            }
        }
}
