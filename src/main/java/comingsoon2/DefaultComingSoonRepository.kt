/*
 * Loads the coming-soon list as a suspend call. fetchComingSoon switches to the IO dispatcher and
 * uses suspendCoroutine to turn the callback-based ApiClient request into a suspend call. On
 * success it resumes with the parsed items, and on error it throws an exception that wraps the
 * error. Parsing reads the data.comingsoon_list array and hands its JSON text to the injected
 * converter. By default that converter is built with the category id and sales type adapters.
 */
package comingsoon2

import com.android.volley.Response
import com.telnelor.fr.main.comingsoon.data.CategoryIdAdapter
import com.telnelor.fr.main.comingsoon.data.ComingSoon
import com.telnelor.fr.main.comingsoon.data.SalesTypeAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiClient
import org.json.JSONObject
import app.comingsoon.ComingSoonRepository
import com.squareup.moshi.Types
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import java.lang.reflect.ParameterizedType
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class DefaultComingSoonRepository(
    private val jsonParser: JsonConverter = GsonJsonParser(CategoryIdAdapter(), SalesTypeAdapter()),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ComingSoonRepository {
    override suspend fun fetchComingSoon(): List<ComingSoon> = withContext(ioDispatcher) {
        // This call is not cancellable, so cancelling the caller leaves it suspended until one of
        // the two listeners resumes it, and only one of them may do so.
        suspendCoroutine { continuation ->
            ApiClient.getInstance().getComingSoon(
                Response.Listener<JSONObject> {
                    continuation.resume(parseComingSoonResponse(it))
                },
                Response.ErrorListener {
                    continuation.resumeWithException(Exception(it))
                }
            )
        }
    }

    private fun parseComingSoonResponse(jsonObject: JSONObject): List<ComingSoon> {
        // orEmpty turns a null parse result into an empty list, so callers always receive a list.
        return parseComingSoonList(jsonObject).orEmpty()
    }

    private fun parseComingSoonList(jsonObject: JSONObject): List<ComingSoon>? {
        // If either the data object or the array is missing, the method returns an empty list
        // instead of failing.
        val comingSoonList = jsonObject.optJSONObject("data")?.optJSONArray("comingsoon_list")
        if (comingSoonList != null) {
            val comingSoonListType: ParameterizedType = Types.newParameterizedType(
                MutableList::class.java,
                ComingSoon::class.java
            )
            return jsonParser.fromJsonType(comingSoonList.toString(), comingSoonListType)
        }
        return emptyList()
    }

}
