@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDirection
import pl.tellelia.bydgoszcz.elektron.presentation.transit.TransitViewModel

/**
 * Rebuilds a DashboardDeparture call from its captured arguments so Compose can run it again on
 * its own.
 */
internal class DashboardDepartureLambda(
    private val model: TransitViewModel,
    private val direction: TransitDirection,
    private val function: () -> Unit,
    private val flags: Int
) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        DashboardDeparture(
            model,
            direction,
            function,
            composer,
            updateChangedFlags(flags or 1)
        )
    }

}
