/*
 * Fetches the mission for a product by turning the callback-based ApiClient request into a suspend
 * call that runs on the injected dispatcher. The success callback hands the raw JSON to
 * parseMission, which pulls out data.mission and converts it with the JSON converter. The error
 * callback logs the throwable and rethrows it to the caller.
 */
package event.mission.data

import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import bl.AppLog
import network.ApiClient
import com.telnelor.fr.event.mission.domain.Mission
import missionstatus.MissionRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class DefaultMissionRepository(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val jsonParser: JsonConverter = GsonJsonParser(),
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : MissionRepository {
    override suspend fun fetchMission(productId: Long): Mission? = withContext(dispatcher) {
        // The API client must invoke exactly one callback, and only once, because resuming the
        // same continuation a second time throws IllegalStateException.
        suspendCoroutine {
            httpRequestManager.getMissionsByProduct(
                productId,
                { response ->
                    val result = parseMission(response)
                    it.resume(result)
                },
                { error ->
                    AppLog.recordThrowable(error)
                    it.resumeWithException(error)
                },
            )
        }
    }

    /**
     * Returns null when the response is null or lacks a data or mission object, so callers get
     * null rather than an exception for an empty payload. The inner object is re-serialized to a
     * string because the converter takes text.
     */
    private fun parseMission(jsonObject: JSONObject?): Mission? {
        val dataObject = jsonObject?.optJSONObject("data")
        val missionJsonObject = dataObject?.optJSONObject("mission")
        return if (dataObject != null && missionJsonObject != null) {
            jsonParser.fromJson(missionJsonObject.toString(), Mission::class)
        } else {
            null
        }
    }
}
