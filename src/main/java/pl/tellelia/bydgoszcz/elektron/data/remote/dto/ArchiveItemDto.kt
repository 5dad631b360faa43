package pl.tellelia.bydgoszcz.elektron.data.remote.dto

/** One entry of a news archive page; its date is read from the article page itself. */
data class ArchiveItemDto(
    val url: String,
    val title: String,
    val excerpt: String?,
    val imageUrl: String?,
)
