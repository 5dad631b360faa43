/*
 * Produces a plain-text summary for sharing. Entries are deduplicated by id and sorted by date,
 * lesson and group, with a null group counting as 0. They are then grouped by date and class, each
 * group giving a header followed by lesson blocks separated by blank lines.
 */
package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.format.DateTimeFormatter

/**
 * Tekstowe zestawienie zastępstw do udostępnienia, pogrupowane po dniu i
 * klasie. Opis i miejsce pochodzą ze wspólnego [SubstitutionDisplay].
 */
object SubstitutionsShare {

    fun text(items: List<Substitution>): String {
        // distinctBy keeps the first entry for each id, before sorting.
        val all = items.distinctBy { it.id }
            .sortedWith(compareBy<Substitution> { it.date }.thenBy { it.lessonNumber }.thenBy { it.groupNumber ?: 0 })
        // groupBy keeps first-appearance order, so groups follow date order. Classes on one date
        // are ordered by their earliest lesson.
        val byDayClass = all.groupBy { it.date to it.classShortName }
        return byDayClass.entries.joinToString("\n\n") { (key, lessons) ->
            val (date, classLabel) = key
            val formattedDate = date.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
            val subLines = lessons.joinToString("\n\n") { sub ->
                buildString {
                    append("${sub.lessonNumber}. lekcja")
                    sub.groupNumber?.let { append(" · grupa $it") }
                append("\n${SubstitutionDisplay.headline(sub)}")
                SubstitutionDisplay.place(sub)?.let { append("\n$it") }
                    append("\nZa: ${sub.originalTeacher}")
                    // The subject is taken from the entry itself and is appended only when it is
                    // not blank.
                    sub.originalSubject?.takeIf { it.isNotBlank() }?.let { append(" · $it") }
                    SubstitutionDisplay.notes(sub)?.let { append("\n$it") }
                }
            }
            "Zastępstwa · $classLabel · $formattedDate\n$subLines"
        }
    }
}
