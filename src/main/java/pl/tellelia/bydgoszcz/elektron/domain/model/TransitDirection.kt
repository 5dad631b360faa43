package pl.tellelia.bydgoszcz.elektron.domain.model

/** Direction of a commute: to school or from school. */
enum class TransitDirection { TO_SCHOOL, FROM_SCHOOL }
