/*
 * Holds the HTTP client that live departure lookups use.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import okhttp3.OkHttpClient

class TransitLiveRepository(
    val client: OkHttpClient,
)
