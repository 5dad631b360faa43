package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * The page was read and stored, but some of its days ([dates]) could not be read completely. It
 * ends a sync as a warning, not as a failure.
 */
class IncompleteSchoolDataException(val dates: Set<String>) :
    Exception(PREFIX + dates.sorted().joinToString(", ") + ".")  {

    companion object {
        /** Start of every incomplete-data message; [isWarning] recognises stored messages by it. */
        const val PREFIX = "Nie wszystkie zastępstwa udało się odczytać - sprawdź stronę szkoły. Dni: "

        /** Whether a stored error message is this warning rather than a failure. */
        fun isWarning(message: String?): Boolean = message?.trimStart()?.startsWith(PREFIX) == true

        /** A stored message as shown: trimmed, null when blank, a warning kept to its own text. */
        fun normalize(message: String?): String? {
            // A null or whitespace-only message counts as none.
            val text = message?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            // When other text comes before the prefix, the message is cut to the warning itself.
            // When the prefix starts the text or is absent, the text stays whole.
            val at = text.indexOf(PREFIX)
            return if (at > 0) text.substring(at) else text
        }
    }
}
