package pl.tellelia.bydgoszcz.elektron.domain.repository

/**
 * The state of installing a downloaded update.
 */
interface InstallState
