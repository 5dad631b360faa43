package pl.tellelia.bydgoszcz.elektron.domain.repository;

/**
 * Repository for timetables; it declares no members.
 */
public interface TimetableRepository {
}
