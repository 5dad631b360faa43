package pl.tellelia.bydgoszcz.elektron.domain.repository;

/**
 * Repository for substitutions; it declares no members.
 */
public interface SubstitutionsRepository {
}
