package pl.tellelia.bydgoszcz.elektron.presentation.transit

/**
 * Readiness check on the settings: restoring the cached journeys and checking the saved stops
 * both wait for the first settings that pass it.
 * Only the ready flag is checked, so failed settings can still pass.
 */
internal val settingsReady: suspend (TransitViewModel.Settings) -> Boolean = { settings -> settings.ready }
