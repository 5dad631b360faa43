/*
 * Hands the chosen destination to the preferences repository, suspending until its select returns.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import pl.tellelia.bydgoszcz.elektron.domain.model.TransitDestination

internal suspend fun TransitViewModel.select(destination: TransitDestination) {
    preferencesRepository.select(destination)
}
