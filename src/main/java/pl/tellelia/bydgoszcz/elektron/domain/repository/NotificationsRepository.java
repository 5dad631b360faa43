package pl.tellelia.bydgoszcz.elektron.domain.repository;

/**
 * Repository for notifications; it declares no members.
 */
public interface NotificationsRepository {
}
