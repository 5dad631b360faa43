/*
 * Four readers turn an OkHttp response into parsed JSON or raw text. Each throws IOException when
 * the status is not 2xx, when there is no body, or when the body exceeds its cap (4,000,000 bytes
 * for journeys and stops, 500,000 for departures, 200,000 for walking). Otherwise the whole body
 * is decoded as UTF-8.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import java.io.IOException

import okhttp3.Response

import org.json.JSONObject

/**
 * Response readers of the transit services. Each checks the status and caps the body before
 * reading it.
 */
internal fun readJourneysJson(response: Response): JSONObject {
    if (!response.isSuccessful) {
        val s = "Po\u0142\u0105czenia: HTTP " + response.code
        throw IOException(s)
    }
    val body = response.body
    val bufferedSource = body?.source()
    if (bufferedSource != null) {
        // Asking for one byte past the cap buffers until that many bytes arrive or the body ends,
        // so an oversized body is caught without reading the rest. A 3,000,000-byte body ends
        // below the cap and passes, exactly 4,000,000 bytes passes, and one byte more fails.
        bufferedSource.request(4000001L)
        if (bufferedSource.buffer.size > 4000000L) {
            throw IOException("Zbyt du\u017ca odpowied\u017a")
        }
        // A body that is not a JSON object throws JSONException, not IOException.
        return JSONObject(bufferedSource.readUtf8())
    } else {
        throw IOException("Pusta odpowied\u017a")
    }
}

internal fun readDeparturesBody(response: Response): String {
    if (!response.isSuccessful) {
        val s = "Tablica odjazd\u00f3w: HTTP " + response.code
        throw IOException(s)
    }
    val body = response.body
    val bufferedSource = body?.source()
    if (bufferedSource != null) {
        bufferedSource.request(500001L)
        if (bufferedSource.buffer.size > 500000L) {
            throw IOException("Zbyt du\u017ca odpowied\u017a")
        }
        return bufferedSource.readUtf8()
    } else {
        throw IOException("Pusta odpowied\u017a")
    }
}

internal fun readWalkingJson(response: Response): JSONObject {
    if (!response.isSuccessful) {
        val s = "Trasa piesza: HTTP " + response.code
        throw IOException(s)
    }
    val body = response.body
    val bufferedSource = body?.source()
    if (bufferedSource != null) {
        bufferedSource.request(200001L)
        if (bufferedSource.buffer.size > 200000L) {
            throw IOException("Zbyt du\u017ca odpowied\u017a")
        }
        return JSONObject(bufferedSource.readUtf8())
    } else {
        throw IOException("Pusta odpowied\u017a")
    }
}

internal fun readStopsBody(response: Response): String {
    if (!response.isSuccessful) {
        throw IOException("Przystanki: HTTP " + response.code)
    }
    val bufferedSource = response.body?.source() ?: throw IOException("Pusta odpowiedź")
    bufferedSource.request(4000001L)
    if (bufferedSource.buffer.size > 4000000L) {
        throw IOException("Zbyt duża odpowiedź")
    }
    return bufferedSource.readUtf8()
}
