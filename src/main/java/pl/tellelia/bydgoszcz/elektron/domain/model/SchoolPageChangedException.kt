package pl.tellelia.bydgoszcz.elektron.domain.model

import java.io.IOException

/** The school's page no longer has the layout the parser reads; [what] names the page. */
class SchoolPageChangedException(val what: String) :
    IOException("Strona szkoły ($what) ma nowy układ - nie udało się jej odczytać.")
