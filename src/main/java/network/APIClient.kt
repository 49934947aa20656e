package network

import com.squareup.moshi.Moshi
import com.telnelor.fr.data.entities.TimezoneDateAdapter
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Retrofit client for the analytics log stream: one Retrofit per base URL, which must end in a
 * slash because the service paths are relative. Bodies are read and written with the app's Moshi
 * (dates as TimezoneDateAdapter reads them, as in GsonJsonParser).
 */
class APIClient(private val baseUrl: String) {

    fun getApi(): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().build())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(TimezoneDateAdapter()).build()))
            .build()
}
