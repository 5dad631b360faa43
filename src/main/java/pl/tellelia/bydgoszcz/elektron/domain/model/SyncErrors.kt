/*
 * Turns a sync failure into a Polish user message. Cases are matched by exception type, first
 * match wins. The two school-data exceptions pass their own message through. Network, timeout and
 * TLS failures get fixed texts. Any other IOException is searched for an HTTP status.
 */
package pl.tellelia.bydgoszcz.elektron.domain.model

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/** Turns a sync failure into a short Polish message for the user. */
object SyncErrors {

    /**
     * Takes the three digits after "HTTP " anywhere in the message: "HTTP 503" gives 503.
     */
    private val HTTP = Regex("HTTP (\\d{3})")

    /**
     * SchoolPageChangedException is an IOException, so its branch must stay above the IOException
     * branch or its message would be lost.
     */
    fun userMessage(error: Throwable): String = when (error) {
        is IncompleteSchoolDataException -> error.message.orEmpty()
        is SchoolPageChangedException -> error.message.orEmpty()
        is UnknownHostException, is ConnectException ->
            "Brak połączenia z internetem lub serwer szkoły jest niedostępny."
        is SocketTimeoutException -> "Serwer szkoły nie odpowiada. Spróbuj ponownie za chwilę."
        is SSLException -> "Nie udało się nawiązać bezpiecznego połączenia z serwerem szkoły."
        is IOException -> HTTP.find(error.message.orEmpty())?.let { "Serwer szkoły zwrócił błąd (HTTP ${it.groupValues[1]})." }
            ?: "Nie udało się pobrać danych ze strony szkoły."
        else -> "Nie udało się odświeżyć danych."
    }
}
