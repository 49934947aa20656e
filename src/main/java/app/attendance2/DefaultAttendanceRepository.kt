/*
 * Loads an attendance card, first trying the cached last check-in response and otherwise
 * requesting it over the network. The Volley callbacks are turned into a suspending call. Both the
 * cache path and the network path go through parseAttendance. It reads the "data" object into an
 * Attendance and replaces its prize list with one where the user's progress is overlaid on each
 * prize by step number. A network error resumes the caller with an exception, while unparsable
 * data resumes it with null.
 */
package app.attendance2

import analytics.ApiCache
import bl.AppLog
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import app.common.utils.JsonDeserializerAdapter
import app.common.utils.TextUtil
import network.ApiClient
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.data.entities.event.attendance.Attendance
import com.telnelor.fr.data.entities.event.attendance.AttendancePrize
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DefaultAttendanceRepository : app.attendance3.AttendanceRepository {

    override suspend fun fetchAttendance(cardId: Long): Attendance? =
        withContext(Dispatchers.IO) {
            // Suspends until the cache branch or one of the listeners resumes the continuation.
            suspendCancellableCoroutine { continuation ->
                val params = HashMap<String, String>()
                params["attendance_card_id"] = cardId.toString()
                // The last check-in response is served from the cache when present
                var attendance: Attendance? = readCachedAttendance()
                // A null result here covers a missing, blank or unparsable cache entry, so each of
                // those cases falls through to the network request.
                if (attendance == null) {
                    ApiClient.getInstance().getAttendanceInfo(
                        params,
                        SuccessListener(continuation),
                        ErrorListener(continuation, cardId)
                    )
                } else {
                    continuation.resume(attendance)
                }
            }
        }

    private fun readCachedAttendance(): Attendance? {
        // The cache key is fixed and does not involve cardId, so a cached response that parses is
        // returned for every card id.
        val apiCacheName = ApiCache.ApiCacheKey.getAttendanceLastCheckInResponse
        val jsonAttendance = ApiCache.getInstance().getCachedResponse(apiCacheName)
        var attendance: Attendance? = null
        // Blank or null cache text skips parsing. Parse errors are logged and leave the result
        // null.
        if (!TextUtil.isBlankOrNullString(jsonAttendance)) {
            try {
                val jsonObject = JSONObject(jsonAttendance)
                attendance = parseAttendance(jsonObject)
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }
        return attendance
    }

    private fun parseAttendance(jsonObject: JSONObject?): Attendance? {
        jsonObject ?: return null
        try {
            val jsonConverter: JsonConverter =
                GsonJsonParser(JsonDeserializerAdapter(Attendance.fieldAliases))
            // optJSONObject yields null when "data" is absent or not an object, and Kotlin's
            // nullable toString then gives the text "null".
            val dataJson = jsonObject.optJSONObject("data").toString()
            val attendance = jsonConverter.fromJson(dataJson, Attendance::class)
            val rewards = attendance?.attendancePrizes ?: emptyList()
            val userAttendancePrizes = attendance?.userAttendancePrizes ?: emptyList()
            // copy keeps every other parsed field. A null parse result stays null.
            return attendance?.copy(
                attendancePrizes = mergePrizes(rewards, userAttendancePrizes)
            )
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            return null
        }
    }

    /**
     * The result has the catalogue prize's own fields, but its six creation, expiry and gacha
     * fields come from the user's prize.
     */
    private fun mergePrize(sourcePrize: AttendancePrize, targetPrize: AttendancePrize): AttendancePrize {
        return sourcePrize.copy(
            createAt = targetPrize.createAt,
            expiredAt = targetPrize.expiredAt,
            gacha = targetPrize.gacha,
            gachaCoin = targetPrize.gachaCoin,
            gachaCoinExpiredAt = targetPrize.gachaCoinExpiredAt,
            gachaUsedAt = targetPrize.gachaUsedAt,
        )
    }

    // Overlays the user's progress onto each prize with the same step number
    private fun mergePrizes(
        attendancePrizes: List<AttendancePrize>,
        userAttendancePrizes: List<AttendancePrize>
    ): List<AttendancePrize> {
        // The output keeps the order and size of attendancePrizes. User prizes whose step has no
        // catalogue prize are dropped. For example, prizes at steps 1, 2 and 3 with one user prize
        // at step 2 give three items, and only the second is merged.
        val newAttendancePrizes = ArrayList<AttendancePrize>(attendancePrizes.size)
        attendancePrizes.forEach { attendancePrize ->
            val userAttendancePrize = userAttendancePrizes.firstOrNull { it.stepNumber == attendancePrize.stepNumber }
            val newAttendancePrize =
                userAttendancePrize?.let { mergePrize(attendancePrize, it) } ?: attendancePrize
            newAttendancePrizes.add(newAttendancePrize)
        }
        return newAttendancePrizes
    }

    private inner class SuccessListener(
        private val continuation: Continuation<Attendance?>
    ) : Response.Listener<JSONObject> {

        override fun onResponse(response: JSONObject) {
            deliverResponse(response)
        }

        /**
         * Resumes with null rather than an exception when parsing fails.
         */
        fun deliverResponse(jsonObject: JSONObject?) {
            val attendance = parseAttendance(jsonObject)
            continuation.resume(attendance)
        }
    }

    private inner class ErrorListener(
        private val continuation: Continuation<Attendance?>,
        private val cardId: Long
    ) : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError) {
            AppLog.error(error.toString())
            // The Volley error is only logged. The exception given to the caller carries just the
            // card id.
            continuation.resumeWithException(Exception("Fail to get attendance card info $cardId"))
        }
    }
}
