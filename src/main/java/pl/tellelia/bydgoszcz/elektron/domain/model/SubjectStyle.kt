package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * The user's own look of one subject: a display [name] (blank = the plan's name) and a badge
 * colour [colorArgb] (0xAARRGGBB, null = no colour).
 */
data class SubjectStyle(
    val name: String = "",
    val colorArgb: Long? = null,
) {
    /** Nothing customised, so the style need not be stored. */
    fun isDefault(): Boolean = name.isBlank() && colorArgb == null
}
