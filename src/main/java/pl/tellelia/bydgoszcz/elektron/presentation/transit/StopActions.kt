package pl.tellelia.bydgoszcz.elektron.presentation.transit

import pl.tellelia.bydgoszcz.elektron.data.repository.TransitPreferencesRepository
import pl.tellelia.bydgoszcz.elektron.data.repository.TransitStopCatalog
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination

/** Loads the stop catalogue; without [allowRemote] only the local copy is read. */
internal class CatalogLoadAction(private val catalog: TransitStopCatalog, private val allowRemote: Boolean) {
    suspend operator fun invoke(): TransitStopCatalog.Catalog = catalog.load(force = false, allowRemote = allowRemote)
}

/** Writes the refreshed stops over the saved ones with the same keys. */
internal class RefreshStopsAction(
    private val replacements: Map<String, TransitDestination>,
    private val repository: TransitPreferencesRepository,
) {
    suspend operator fun invoke() = repository.replaceStops(replacements)
}

/** Forgets the user's own stop. */
internal class ClearDestinationAction(private val repository: TransitPreferencesRepository) {
    suspend operator fun invoke() = repository.clearDestination()
}
