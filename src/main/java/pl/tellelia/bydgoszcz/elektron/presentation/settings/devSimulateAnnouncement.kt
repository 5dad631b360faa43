/*
 * Runs through `devAction`, so the text returned by `simulateAnnouncement`, or a "Błąd:" message,
 * lands in `devMessage`.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

// --- Symulacje -------------------------------------------------------------

/** Symuluje powiadomienie o ogłoszeniu. */
fun SettingsViewModel.devSimulateAnnouncement(
    title: String,
    text: String,
    templateId: String?,
) = devAction {
    developerTools.simulateAnnouncement(title, text, templateId)
}
