/*
 * Loads one page of landing home products for a theme by wrapping the callback-based ApiClient
 * call in a suspending call on the given dispatcher, IO by default. The response's "data" object
 * is parsed into LandingHome. Parse failures and network errors are recorded with AppLog and reach
 * the caller as thrown exceptions.
 */
package landing2

import bl.AppLog
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import network.ApiClient
import com.telnelor.fr.landing.domain.LandingHome
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import landing.LandingHomeProductRepository
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DefaultLandingProductRepository(
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : LandingHomeProductRepository {
    /**
     * Returns null both for a null response and for any parse exception, so the caller treats the
     * two cases as one failure.
     */
    private fun toLandingHome(jsonObject: JSONObject?): LandingHome? {
        if (jsonObject == null) {
            return null
        }

        return try {
            val gson: JsonConverter = GsonJsonParser()
            // If "data" is absent, optJSONObject yields null and Kotlin's toString passes on the
            // text "null".
            val json = jsonObject.optJSONObject("data").toString()

            gson.fromJson(json, LandingHome::class)
        } catch (ex: Exception) {
            AppLog.recordThrowable(ex)

            null
        }
    }

    override suspend fun getLandingHomeProducts(themeId: Int, page: Int): LandingHome {
        return withContext(dispatcher) {
            // Suspends until one of the two callbacks below resumes it with a LandingHome or an
            // exception.
            suspendCancellableCoroutine { continuation ->
                val params = hashMapOf<String, String>(
                    "theme_id" to themeId.toString(),
                    "page" to page.toString(),
                )

                ApiClient.getInstance().getLandingHomeProducts(
                    params,
                    { jsonObject ->
                        val landingHome = toLandingHome(jsonObject)

                        if (landingHome != null) {
                            continuation.resume(landingHome)
                        } else {
                            val exception = Exception("Fail to load landing home product list theme : $themeId")

                            continuation.resumeWithException(exception)
                        }
                    },
                    { error ->
                        AppLog.recordThrowable(error)

                        continuation.resumeWithException(error)
                    }
                )
            }
        }
    }
}
