/*
 * Wraps a call to DashboardDeparture, with a stored view model, direction and callback, as a
 * Function2 of Composer and Int. This lets it be passed where a composable lambda of that shape is
 * expected.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.runtime.Composer
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

internal class DashboardDepartureLambda(
    private val model: TransitViewModel,
    private val direction: TransitDirection,
    private val function: () -> Unit,
    private val flags: Int
) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // The incoming changed value is ignored. invokeContent gets the stored flags with the
        // lowest bit set, so flags 0 becomes 1.
        invokeContent(composer, flags or 1) {
            DashboardDeparture(
                model,
                direction,
                function,
            )
        }
    }

}
