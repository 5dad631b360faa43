package pl.tellelia.bydgoszcz.elektron.data.remote.dto

/** One link of the Optivum class list (lista.html): a class, a teacher or a room plan. */
data class ClassListItemDto(
    val id: String,
    val kind: Kind,
    val displayName: String,
    val shortName: String,
    val url: String,
) {
    /**
     * Which of the three plan types the link leads to.
     */
    enum class Kind { CLASS, TEACHER, ROOM }
}
