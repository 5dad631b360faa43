/*
 * Builds notification data for substitutions. changedNotes compares the current list against
 * persisted ids and fingerprints to find entries whose only change is the note. content assembles
 * the title, short text and expanded body from SubstitutionDisplay and dayLabel. tag gives a
 * grouping key. fingerprint writes the id, the separator and a hash of the trimmed note.
 * changedNotes depends on that layout, reading the id back from the part before the separator.
 */
package pl.tellelia.bydgoszcz.elektron.domain.model

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/**
 * Czysta logika powiadomień o zastępstwach: deduplikacja, wykrywanie zmian
 * notatek oraz treść i tag powiadomienia.
 */
object SubstitutionNotice {

    /** Oddzielnik fingerprintu w utrwalonym stanie. */
    private const val FINGERPRINT_SEPARATOR = '\u0001'

    /**
     * The Polish locale is used both for weekday names and for uppercasing in tag.
     */
    private val PL = Locale("pl", "PL")
    private val DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM")

    /**
     * Pozycje już widziane (po id i po zapisanym fingerprincie), którym
     * zmienił się wyłącznie fingerprint, czyli treść notatki.
     */
    fun changedNotes(
        current: List<Substitution>,
        seenIds: Set<String>,
        seenFingerprints: Set<String>,
    ): List<Substitution> {
        // Keeps only the part before the separator of each stored fingerprint, giving the ids that
        // ever had a fingerprint recorded.
        val seenStructure = seenFingerprints.mapTo(HashSet()) {
            it.substringBefore(FINGERPRINT_SEPARATOR)
        }
        // Entries whose id is new are excluded, so a first sighting is never reported as a note
        // change.
        return current.filter {
            // Pozycja znana wcześniej, ale jej bieżący fingerprint nie był jeszcze widziany.
            it.id in seenIds && it.id in seenStructure && fingerprint(it) !in seenFingerprints
        }
    }

    /** Model treści powiadomienia o zastępstwach. */
    data class Content(val title: String, val text: String, val expanded: String)

    /**
     * The title is "day, N. lekcja: headline" and the text is "Za: …" joined with the notes.
     */
    fun content(sub: Substitution, subject: String?, today: LocalDate): Content {
        val day = dayLabel(sub.date, today)
        val headline = listOf(
            SubstitutionDisplay.headline(sub),
            SubstitutionDisplay.place(sub),
        ).filterNotNull().joinToString(" · ")
        /**
         * This is never null, so text always starts with "Za:". With a blank subject and a blank
         * teacher it is just "Za: ".
         */
        val about = "Za: " + listOfNotNull(subject?.takeIf { it.isNotBlank() }, sub.originalTeacher.takeIf { it.isNotBlank() }).joinToString(" · ")
        val notes = SubstitutionDisplay.notes(sub)
        val expanded = buildString {
            append("Kiedy: $day, ${sub.lessonNumber}. lekcja")
            sub.groupNumber?.let { append(" (grupa $it)") }
            append("\nZa nauczyciela: ${sub.originalTeacher}")
            subject?.takeIf { it.isNotBlank() }?.let { append(" · $it") }
            val st = sub.substituteTeacher?.takeIf { it.isNotBlank() }
            // A substitute teacher brings the substitute and the place into the body; without one,
            // a non-blank roomOrInfo is shown as information instead.
            if (st != null) {
                append("\nZastępca: ${st.trim()}")
                SubstitutionDisplay.place(sub)?.let { append("\nGdzie: $it") }
            } else sub.roomOrInfo.trim().takeIf { it.isNotEmpty() }?.let {
                append("\nInformacja: $it")
            }
            notes?.let { append("\nUwagi: $it") }
        }
        return Content("$day, ${sub.lessonNumber}. lekcja: $headline", listOfNotNull(about, notes).joinToString(" · "), expanded)
    }

    /**
     * The date equal to today gives "Dziś" and the next day gives "Jutro". Two days ahead gives
     * the capitalised Polish weekday followed by dd.MM.
     */
    fun dayLabel(date: LocalDate, today: LocalDate): String = when (date) {
        today -> "Dziś"
        today.plusDays(1) -> "Jutro"
        else -> date.dayOfWeek.getDisplayName(TextStyle.FULL, PL)
            .replaceFirstChar { it.titlecase(PL) } + " " + date.format(DATE)
    }

    fun tag(sub: Substitution): String {
        // A null group becomes 0, and the class and teacher are trimmed and uppercased, so
        // differences in case or spacing yield one tag. The notes are not part of the key.
        return "sub:${sub.date.toEpochDay()}|${sub.lessonNumber}|${sub.classShortName.trim().uppercase(PL)}|${sub.groupNumber ?: 0}|${sub.originalTeacher.trim().uppercase(PL)}"
    }

    /** Odcisk zastępstwa: id oraz skrót przyciętej notatki. */
    fun fingerprint(sub: Substitution): String = "${sub.id}$FINGERPRINT_SEPARATOR${(sub.notes.orEmpty().trim().hashCode().toUInt())}"
}
