package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import java.text.Normalizer
import kotlin.text.Regex

/**
 * Normalize Polish (and general) text for diacritic-insensitive, case-insensitive search.
 *
 * Both the query and the candidate text are normalized the same way:
 *  - lowercased,
 *  - decomposed (NFD) and stripped of combining marks (accents/diacritics),
 *  - 'ł' / 'Ł' folded to 'l' (it does not decompose under NFD — it is a standalone letter),
 *  - runs of whitespace collapsed, trimmed.
 */
object SearchText {
    private val MARKS = Regex("\\p{Mn}+")
    private val SPACES = Regex("\\s+")

    fun normalize(text: String): String {
        // Lowercasing runs first, so 'Ł' is already 'ł' and a single fold covers both cases.
        val decomposed = text
            .lowercase()
            .let { Normalizer.normalize(it, Normalizer.Form.NFD) }
            .replace(MARKS, "")
            .replace('ł', 'l')
        // Whitespace collapses last, after marks are stripped. For example, "  Zażółć  Łódź "
        // becomes "zazolc lodz".
        return decomposed.replace(SPACES, " ").trim()
    }
}
