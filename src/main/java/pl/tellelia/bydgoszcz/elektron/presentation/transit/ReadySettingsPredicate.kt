package pl.tellelia.bydgoszcz.elektron.presentation.transit

/**
 * Only the ready flag is checked, so failed settings can still pass.
 */
private fun isReadySettings(settings: TransitViewModel.Settings) =
    settings.ready
