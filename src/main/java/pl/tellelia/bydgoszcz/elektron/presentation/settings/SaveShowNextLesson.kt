/*
 * Suspending extension that passes the next-lesson flag unchanged to settings.setShowNextLesson.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

suspend fun SettingsViewModel.saveShowNextLesson(enabled: Boolean) {
    settings.setShowNextLesson(enabled)
}
