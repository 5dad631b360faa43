package pl.tellelia.bydgoszcz.elektron.domain.repository

import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice
import pl.tellelia.bydgoszcz.elektron.domain.model.Substitution

/**
 * Repository for substitutions and the school's notices of the substitutions page.
 */
interface SubstitutionsRepository {

    /** The school's notices of [from] and later days, by day. */
    fun observeNotices(from: LocalDate): Flow<Map<LocalDate, SchoolNotice>>

    /** Every stored substitution of [from] and later days. */
    suspend fun getAllFrom(from: LocalDate): List<Substitution>
}
