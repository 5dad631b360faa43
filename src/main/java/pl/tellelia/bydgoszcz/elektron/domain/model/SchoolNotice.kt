package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * The school's notice printed above one day of the substitutions page: its [text], the school's
 * [images] and the publication stamp [updated] ("Opublikowano …"), when the page has one.
 */
data class SchoolNotice(
    val text: String,
    val images: List<String> = emptyList(),
    val updated: String? = null,
) {
    /** A notice worth showing: some text or at least one image. */
    val hasContent: Boolean get() = text.isNotBlank() || images.isNotEmpty()
}
