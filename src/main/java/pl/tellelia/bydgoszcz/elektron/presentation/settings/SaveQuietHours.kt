/*
 * Suspending extension that hands the given QuietHours value unchanged to settings.setQuietHours.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import pl.tellelia.bydgoszcz.elektron.domain.model.QuietHours

suspend fun SettingsViewModel.saveQuietHours(value: QuietHours) {
    settings.setQuietHours(value)
}
