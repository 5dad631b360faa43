package pl.tellelia.bydgoszcz.elektron.presentation.settings

/** Usuwa symulowane powiadomienia testowe. */
fun SettingsViewModel.devClearSimulations() =
    devAction { developerTools.clearSimulations() }
