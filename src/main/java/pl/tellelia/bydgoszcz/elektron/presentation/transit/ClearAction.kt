/*
 * Clears the saved destination by running ClearDestinationAction with the view model's preferences
 * repository on the IO dispatcher.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClearAction(
    private val model: TransitViewModel,
) {
    suspend operator fun invoke() {
        val preferencesRepository = model.preferencesRepository
        withContext(Dispatchers.IO) {
            ClearDestinationAction(preferencesRepository).invoke()
        }
    }

}
