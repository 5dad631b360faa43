package pl.tellelia.bydgoszcz.elektron.presentation.settings

/**
 * Ostatni wynik ręcznego sprawdzenia aktualizacji.
 */
sealed interface UpdateStatus {
    /**
     * State before any manual update check has produced a result.
     */
    data object Idle : UpdateStatus
    data object UpToDate : UpdateStatus
}
