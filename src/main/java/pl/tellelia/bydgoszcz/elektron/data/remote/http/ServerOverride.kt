package pl.tellelia.bydgoszcz.elektron.data.remote.http

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The one setting that points the app at other servers than its real ones: when the system
 * property `elektron.server` holds a base URL (for example `http://127.0.0.1:8080`), every request
 * of the shared client goes there instead, with the original host as the first path segment
 * (`https://school.example/rss.xml` becomes `http://127.0.0.1:8080/school.example/rss.xml`).
 * Unset, the real addresses are used unchanged.
 */
object ServerOverride : Interceptor {

    /** The base URL requests are sent to, or null for the real servers. */
    val base: HttpUrl?
        get() = System.getProperty("elektron.server")?.toHttpUrlOrNull()

    /** [url] as it is sent under the current setting. */
    fun rewrite(url: HttpUrl): HttpUrl {
        // The property is read on every call, so a change applies from the next request.
        val base = base ?: return url
        // Requests already aimed at the base pass through, so a rewritten URL never gets a second
        // host prefix.
        if (url.host == base.host && url.port == base.port) return url
        // The base's scheme and port replace the original ones; newBuilder keeps the query string.
        return url.newBuilder()
            .scheme(base.scheme)
            .host(base.host)
            .port(base.port)
            .encodedPath("/" + url.host + url.encodedPath)
            .build()
    }

    /** [url] as it is sent under the current setting; for clients outside OkHttp (map tiles). */
    fun rewrite(url: String): String = url.toHttpUrlOrNull()?.let { rewrite(it).toString() } ?: url

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = rewrite(request.url)
        // When nothing changes, the original request object is passed on as is.
        return chain.proceed(if (url == request.url) request else request.newBuilder().url(url).build())
    }
}
