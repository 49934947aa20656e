package network

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Retrofit client for the analytics log stream: one Retrofit per base URL, which must end in a
 * slash because the service paths are relative.
 */
class APIClient(private val baseUrl: String) {

    fun getApi(): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().build())
            .build()
}
