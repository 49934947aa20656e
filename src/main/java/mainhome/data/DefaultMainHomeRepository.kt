/*
 * Loads the main home data from the API client and remembers the target user id returned by the
 * last successful load. fetchMainHome picks the id to send, calls getHomeSection with the optional
 * tab value, and resumes the coroutine with the parsed Main or an exception. parseMainHome
 * converts the response's data object with a Gson parser built on MainSlotJsonAdapter, and logs
 * any parse error before returning null. clearCache resets the stored id to the NORMAL usage state
 * code.
 */
package mainhome.data

import analytics.DeveloperModeManager
import bl.AppLog
import app.common.utils.GsonJsonParser
import network.ApiClient
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.vogson.main.Main
import com.telnelor.fr.vogson.main.inner.MainSlotJsonAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import mainhome.MainHomeRepository
import mainhome.WufUsageState
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DefaultMainHomeRepository(
    private val developerMenuManager: DeveloperModeManager,
    private val dispatcher: CoroutineDispatcher,
) : MainHomeRepository {

    // Updated from every successfully loaded home and sent back as the target user id
    private var mode = WufUsageState.NORMAL.code

    override fun clearCache() {
        mode = WufUsageState.NORMAL.code
    }

    override suspend fun fetchMainHome(homeTab: HomeTab?): Main = withContext(dispatcher) {
        suspendCancellableCoroutine { continuation ->
            val targetUserId = if (developerMenuManager.isDeveloperMode) {
                developerMenuManager.targetUserId.toString()
            } else {
                mode.toString()
            }

            val params = hashMapOf("target_user_id" to targetUserId)

            ApiClient.getInstance().getHomeSection(
                params,
                homeTab?.value,
                { jsonObject ->
                    parseMainHome(jsonObject)?.let {
                        // The id is stored before resuming, so the next fetch sends it.
                        mode = it.targetUserId
                        continuation.resume(it)
                    } ?: run {
                        continuation.resumeWithException(Exception("Fail to load main home data (type:${homeTab})"))
                    }
                },
                { e ->
                    AppLog.recordThrowable(e)
                    continuation.resumeWithException(e)
                }
            )
        }
    }

    private fun parseMainHome(jsonObject: JSONObject?): Main? {
        if (jsonObject == null) {
            return null
        }
        return try {
            GsonJsonParser(MainSlotJsonAdapter()).run {
                fromJson(
                    jsonString = jsonObject.optJSONObject("data").toString(),
                    clazz = Main::class,
                )
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            null
        }
    }
}
