package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * Signals that an article body could not be extracted from a fetched page. [USER_MESSAGE] is the
 * generic text shown to the user.
 */
class ArticleContentException : Exception("Nie rozpoznano treści artykułu") {
    /**
     * The exception's own message is a fixed diagnostic; only USER_MESSAGE is meant for display,
     * so no page detail reaches the user.
     */
    companion object {
        const val USER_MESSAGE = "Nie udało się odczytać treści ogłoszenia. Możesz otworzyć je na stronie szkoły."
    }
}
