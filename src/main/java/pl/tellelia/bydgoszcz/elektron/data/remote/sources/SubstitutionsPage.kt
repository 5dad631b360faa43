package pl.tellelia.bydgoszcz.elektron.data.remote.sources

import pl.tellelia.bydgoszcz.elektron.data.remote.dto.SubstitutionDto
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolNotice

/**
 * What one read of the substitutions page gives: the [dates] it covers, its rows (with and
 * without a class), the days read incompletely and the school's notices, all keyed by the page's
 * dd.MM.yyyy dates.
 */
data class SubstitutionsPage(
    val dates: Set<String>,
    val items: List<SubstitutionDto>,
    val incompleteDates: Set<String>,
    val classless: List<SubstitutionDto>,
    val notices: Map<String, SchoolNotice>,
)
