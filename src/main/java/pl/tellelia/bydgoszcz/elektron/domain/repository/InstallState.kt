package pl.tellelia.bydgoszcz.elektron.domain.repository

/**
 * The state of installing a downloaded update.
 */
sealed interface InstallState {
    /**
     * The idle install state; nothing is being installed.
     */
    data object Idle : InstallState
}
