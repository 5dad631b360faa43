package pl.tellelia.bydgoszcz.elektron.presentation.transit

/**
 * Readiness check applied to the settings when restoring the cached journeys.
 * Only the ready flag is checked, so failed settings can still pass.
 */
internal val settingsReady: suspend (TransitViewModel.Settings) -> Boolean = { settings -> settings.ready }
