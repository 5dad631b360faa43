/*
 * Runs one view-model action chosen by number: 0 returns the journeys paired with current
 * preferences when matchesCurrent accepts them, else null; 1 selects a null origin; 2 calls
 * loadStops(true); others empty the query.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

internal class TransitViewModelLambda(
    private val viewModel: TransitViewModel,
    private val action: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (action) {
        0 -> {
            val journeys = viewModel.journeys.value?.takeIf(viewModel::matchesCurrent)
            journeys?.to(viewModel.settings.value.preferences)
        }
        1 -> {
            viewModel.selectOrigin(null, null)
            Unit
        }
        2 -> {
            viewModel.loadStops(true)
            Unit
        }
        else -> {
            viewModel.query.value = ""
            Unit
        }
    }
}
