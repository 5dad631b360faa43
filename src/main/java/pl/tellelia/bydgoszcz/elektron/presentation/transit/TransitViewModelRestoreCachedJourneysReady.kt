package pl.tellelia.bydgoszcz.elektron.presentation.transit

/** Readiness check applied to the settings when restoring the cached journeys. */
internal val settingsReady: suspend (TransitViewModel.Settings) -> Boolean = { settings -> settings.ready }
