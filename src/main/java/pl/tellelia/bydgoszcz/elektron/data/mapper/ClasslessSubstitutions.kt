package pl.tellelia.bydgoszcz.elektron.data.mapper

import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

/**
 * Helpery dla zastępstw bez nagłówka klasy.
 * Generyczne — nie hardcoduje nazw konkretnych nauczycieli.
 */
internal object ClasslessSubstitutions {

    data class Slot(
        val dateRaw: String,
        val lessonNumber: Int,
        val classShortName: String,
        val subject: String?,
        val teacherName: String?,
        val classRef: String?,
    )

    /** Normalizacja nazwy: usuń polskie znaki diakrytyczne, lowercase, przytnij białe znaki. */
    fun normalize(s: String): String {
        // Najpierw explicit-replace ł/Ł (NFD tego nie rozkłada).
        val preprocessed = s.replace('ł', 'l').replace('Ł', 'L')
        val nfd = Normalizer.normalize(preprocessed, Normalizer.Form.NFD)
        /**
         * NFD splits letters such as ą or ó into a base letter plus combining marks. Removing
         * \p{M} keeps only the base, so "Źródło" becomes "zrodlo".
         */
        val deacc = Pattern.compile("\\p{M}+").matcher(nfd).replaceAll("")
        /**
         * Locale.ROOT keeps the lowercasing independent of the device locale.
         */
        return deacc.lowercase(Locale.ROOT).trim()
    }

    /** Wyciąga pierwsze i ostatnie słowo (po normalizacji); null, gdy słów jest mniej niż dwa. */
    fun parts(s: String): Pair<String, String>? {
        val n = normalize(s)
        // Dots also separate words, so "J. Nowak" gives ["j", "nowak"]. The filter drops the empty
        // piece that a leading separator leaves.
        val words = n.split("[\\s.]+".toRegex()).filter { it.isNotEmpty() }
        if (words.size < 2) return null
        return words.first() to words.last()
    }

    /**
     * Zwraca true jeśli pageName i teacherName wskazują na tego samego nauczyciela.
     * Strategia: ostatnie słowo (nazwisko) + inicjał imienia.
     */
    fun teacherMatches(pageName: String, teacherName: String?): Boolean {
        // Only the last word and the first letter of the first word are compared. So "J. Nowak"
        // matches "Jan Nowak", and middle names are ignored.
        val pageParts = parts(pageName) ?: return false
        // A missing name, or one with fewer than two words, never matches.
        val teacherParts = teacherName?.let { parts(it) } ?: return false
        // Nazwisko musi się dokładnie zgadzać; imię pierwszy znak.
        return pageParts.second == teacherParts.second &&
            pageParts.first.firstOrNull() == teacherParts.first.firstOrNull()
    }
}
