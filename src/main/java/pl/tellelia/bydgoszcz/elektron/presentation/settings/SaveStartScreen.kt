/*
 * Suspending extension that hands the chosen StartScreen value unchanged to
 * settings.setStartScreen, nothing else.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import pl.tellelia.bydgoszcz.elektron.domain.model.StartScreen

suspend fun SettingsViewModel.saveStartScreen(screen: StartScreen) {
    settings.setStartScreen(screen)
}
