/*
 * Suspending extension that passes the substitutions flag unchanged to
 * settings.setShowSubstitutions.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

suspend fun SettingsViewModel.saveShowSubstitutions(enabled: Boolean) {
    settings.setShowSubstitutions(enabled)
}
