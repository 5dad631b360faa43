package pl.tellelia.bydgoszcz.elektron.data.remote.http

import java.io.IOException
import java.nio.charset.Charset
import okhttp3.HttpUrl
import okhttp3.Response
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * Reads an HTML response into a Jsoup document. The page's own charset (header, BOM or
 * `<meta>`) is used unless [asDocument] is given one; relative links resolve against the address
 * the app asked for, also when [ServerOverride] sent the request elsewhere.
 */
object EncodingAwareBody {

    fun asDocument(response: Response, charset: Charset? = null): Document {
        // A response without a body fails as an IOException, like a network error.
        val body = response.body ?: throw IOException("Pusta odpowied\u017a")
        // The whole body is read into memory, so Jsoup can sniff a BOM or <meta> charset when name
        // is null.
        val bytes = body.bytes()
        val base = requestedUrl(response.request.url).toString()
        val name = charset?.name() ?: body.contentType()?.charset()?.name()
        return Jsoup.parse(bytes.inputStream(), name, base)
    }

    /** The address before [ServerOverride.rewrite]: `$base/<host>/<path>` back to `https://<host>/<path>`. */
    private fun requestedUrl(url: HttpUrl): HttpUrl {
        val base = ServerOverride.base ?: return url
        if (url.host != base.host || url.port != base.port || url.pathSize < 1) return url
        val host = url.pathSegments[0]
        return url.newBuilder()
            .scheme("https")
            .host(host)
            .port(443)
            .encodedPath("/" + url.encodedPathSegments.drop(1).joinToString("/"))
            .build()
    }
}
