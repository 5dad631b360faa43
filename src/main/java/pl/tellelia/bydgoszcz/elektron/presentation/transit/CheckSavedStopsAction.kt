/*
 * Brings the saved destination and preferred origin up to date with the stop catalog. It waits for
 * ready settings, loads the catalog on the IO dispatcher, and writes any refreshed stops back
 * through RefreshStopsAction. Failures other than cancellation end the check without changes.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import pl.tellelia.bydgoszcz.elektron.domain.model.TransitStops

/**
 * Sprawdza, czy zapisane przystanki mają aktualne numery stanowisk. Jeśli katalog
 * przystanków zawiera dla nich nowsze numery, zapisane wskazania są podmieniane.
 */
internal class CheckSavedStopsAction(
    private val model: TransitViewModel,
) {
    suspend operator fun invoke() {
        val current = model.settings.first(settingsReady)
            .takeUnless { it.failed }
            ?.preferences ?: return
        if (current.destination == null && current.preferredOrigin == null) return
        val catalog = try {
            withContext(Dispatchers.IO) {
                CatalogLoadAction(model.catalog, allowRemote = false).invoke()
            }
        } catch (exception: CancellationException) {
            // Rethrown so that cancelling the caller also stops this check; any other load failure
            // returns quietly.
            throw exception
        } catch (_: Throwable) {
            return
        }
        // A stale catalog is never used to rewrite saved stops.
        if (catalog.stale) return
        // Keys each saved stop for which refreshed returns a new value; if both stops share a key,
        // toMap keeps the origin's entry.
        val replacements = listOfNotNull(
            TransitStops.refreshed(current.destination, catalog.stops)?.let { checkNotNull(current.destination).key to it },
            TransitStops.refreshed(current.preferredOrigin, catalog.stops)?.let { checkNotNull(current.preferredOrigin).key to it },
        ).toMap()
        if (replacements.isEmpty()) return
        Log.i("Transit", "Zapisany przystanek ma nowe numery stanowisk - aktualizuję")
        try {
            val repository = model.preferencesRepository
            withContext(Dispatchers.IO) {
                RefreshStopsAction(replacements, repository).invoke()
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (_: Throwable) {
            // Nieudane odświeżenie jest pomijane; zapisane wskazania pozostają bez zmian.
        }
    }
}
