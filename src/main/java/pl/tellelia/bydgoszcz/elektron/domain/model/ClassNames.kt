package pl.tellelia.bydgoszcz.elektron.domain.model

/** Class names as the timetable site prints them ("2A", "2A 2A", "2TI technik informatyk"). */
object ClassNames {

    private val SPACES = Regex("\\s+")

    /** The name with whitespace collapsed and a repeated leading id ("2A 2A …") printed once. */
    fun cleanNonNull(name: String): String {
        val words = name.replace('\u00a0', ' ').trim().split(SPACES).filter { it.isNotEmpty() }
        // Only the first two words are compared: "2A 2A technik" gives "2A technik".
        val kept = if (words.size > 1 && words[0].equals(words[1], ignoreCase = true)) words.drop(1) else words
        return kept.joinToString(" ")
    }

    /** The short name substitutions use: the first word of the cleaned name. */
    fun shortName(name: String): String = cleanNonNull(name).substringBefore(' ')
}
