/*
 * Goes through `devAction`, so the result or a "Błąd:" message ends up in `devMessage`.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.settings

import pl.tellelia.bydgoszcz.elektron.work.DeveloperTools

/** Symuluje powiadomienie o zastępstwie. */
fun SettingsViewModel.devSimulateSubstitution(draft: DeveloperTools.SubstitutionDraft) =
    devAction {
        developerTools.simulateSubstitution(draft)
    }
