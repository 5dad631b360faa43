package pl.tellelia.bydgoszcz.elektron.domain.repository;

/**
 * Repository for settings; it declares no members.
 */
public interface SettingsRepository {
}
