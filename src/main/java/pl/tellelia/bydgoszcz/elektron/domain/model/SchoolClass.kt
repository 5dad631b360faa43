package pl.tellelia.bydgoszcz.elektron.domain.model

/** A class (klasa) with its plan page [url]. */
data class SchoolClass(
    val id: String,
    val fullName: String,
    val shortName: String,
    val url: String,
)
