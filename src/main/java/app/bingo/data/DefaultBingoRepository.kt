/*
 * Loads a bingo card through the API client on an IO dispatcher and turns its callback replies
 * into suspend results. loadBingo suspends on a cancellable continuation that resumes with the
 * parsed card or an exception. parseBingo reads response_time, parses the data object with a
 * converter configured with the Bingo field aliases, and sets that time on the card.
 */
package app.bingo.data

import app.bingo.repository.BingoRepository
import bl.AppLog
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import app.common.utils.JsonDeserializerAdapter
import network.ApiClient
import com.telnelor.fr.data.entities.bingo.Bingo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DefaultBingoRepository(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val jsonParser: JsonConverter = GsonJsonParser(JsonDeserializerAdapter(Bingo.FIELD_ALIASES)),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BingoRepository {

    override suspend fun loadBingo(cardId: Long): Bingo = withContext(ioDispatcher) {
        // The continuation resumes only once, from either the success callback or the failure
        // callback.
        suspendCancellableCoroutine { continuation ->
            httpRequestManager.getBingo(
                mapOf(
                    "card_id" to cardId.toString(),
                ),
                { jsonObject ->
                    val bingo = parseBingo(jsonObject)
                    if (bingo != null) {
                        continuation.resume(bingo)
                    } else {
                        continuation.resumeWithException(Exception("Invalid bingo json"))
                    }
                },
                {
                    continuation.resumeWithException(it)
                },
            )
        }
    }

    override suspend fun checkBingoMissions(missionIds: String) {
        // Errors are only passed to AppLog and never thrown to the caller. The success result
        // is ignored.
        withContext(ioDispatcher) {
            httpRequestManager.checkBingoMission(
                mapOf("mission_ids" to missionIds),
                { },
                { AppLog.recordThrowable(it) },
            )
        }
    }

    private fun parseBingo(jsonObject: JSONObject): Bingo? {
        // getString throws if response_time is absent, so this field is required, unlike data.
        val responseDateString = jsonObject.getString("response_time")
        // A response without a data object is parsed as an empty one
        val dataString = jsonObject.optJSONObject("data")
            ?: JSONObject()

        // A null from the converter passes through, so loadBingo fails with "Invalid bingo json";
        // apply runs only on a non-null card.
        return jsonParser.fromJson(dataString.toString(), Bingo::class)?.apply {
            setResponseDate(responseDateString)
        }
    }
}
