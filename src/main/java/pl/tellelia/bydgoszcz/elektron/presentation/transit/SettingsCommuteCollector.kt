/*
 * Pairs each settings value with the current commute and hands every new distinct pair to
 * emitSettingsCommute, which refreshes journeys once settings are ready.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun TransitViewModel.collectSettingsCommute() {
    combine(settings, _commute, ::Pair)
        .distinctUntilChanged()
        .collect(::emitSettingsCommute)
}
