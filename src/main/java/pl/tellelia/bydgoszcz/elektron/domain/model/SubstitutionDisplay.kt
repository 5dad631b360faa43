package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * How a substitution reads in lists, notifications and shared text, and whether a lesson still
 * takes place. Pure, no Android.
 */
object SubstitutionDisplay {

    /** Words the page uses when no lesson is held (students released, lesson cancelled, …). */
    private val CANCELLED = Regex(
        "zwolni|odwoła|przychodz|nie odbęd|nie odbywa|brak lekcji|lekcja wolna|wolne",
        RegexOption.IGNORE_CASE,
    )

    /** Whether [sub] means no lesson is held. */
    fun cancels(sub: Substitution): Boolean =
        CANCELLED.containsMatchIn(sub.substituteTeacher.orEmpty()) ||
            (sub.substituteTeacher.isNullOrBlank() && CANCELLED.containsMatchIn(sub.roomOrInfo))

    /** A lesson takes place unless one of its substitutions cancels it. */
    fun takesPlace(lesson: Lesson): Boolean = lesson.substitutions.none(::cancels)

    /** The substitute teacher, or the page's information when nobody substitutes. */
    fun headline(sub: Substitution): String {
        // A blank substitute counts as none.
        val substitute = sub.substituteTeacher?.trim()?.takeIf { it.isNotEmpty() }
        return when {
            // Without a substitute, the room column carries the information. When that is blank
            // too, "Zmiana w planie" is shown.
            substitute == null -> sub.roomOrInfo.trim().ifEmpty { "Zmiana w planie" }
            // A substitute column that itself says the lesson is off ("uczniowie zwolnieni") is
            // shown without the "Zastępstwo:" prefix.
            CANCELLED.containsMatchIn(substitute) -> substitute
            else -> "Zastępstwo: $substitute"
        }
    }

    /** The room of a held substitution ("s. 12"); null when nobody substitutes or no room is given. */
    fun place(sub: Substitution): String? {
        val substitute = sub.substituteTeacher?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // For a cancelled lesson the room column holds no room.
        if (CANCELLED.containsMatchIn(substitute)) return null
        return sub.roomOrInfo.trim().takeIf { it.isNotEmpty() }
    }

    /** The page's remarks, trimmed; null when there are none. */
    fun notes(sub: Substitution): String? = sub.notes?.trim()?.takeIf { it.isNotEmpty() }
}
