/*
 * Bridges ApiClient's listener callbacks into suspend functions: each call builds a string
 * parameter map, starts the request inside suspendCancellableCoroutine on the injected dispatcher,
 * and resumes the continuation from whichever Volley listener fires. updatePushToken resumes with
 * Unit on any response, while receive passes the response JSON to parseReceiveCoin, which reads
 * its "data" object into ReceiveCymeTor. Network errors are logged through AppLog and rethrown to
 * the caller, and a parse Failure is thrown as its exception instead of being returned.
 */
package app.cymetor

import bl.AppLog
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import network.ApiClient
import app.caltedex.ReceiveCymeTorResult
import app.caltedex.CymeTorRepository
import com.android.volley.Response
import com.telnelor.fr.main.cymetor.domain.ReceiveCymeTor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Wraps the callback-based ApiClient in suspend functions. Each request runs inside
 * withContext on the injected dispatcher.
 */
class DefaultCymeTorRepository(
    private val httpRequestManager: ApiClient,
    private val dispatcher: CoroutineDispatcher
) : CymeTorRepository {
    /**
     * Suspends until the push-token request completes; the permission flag is sent as os_status
     * "on" or "off", and a Volley error is thrown from this call after being logged.
     */
    override suspend fun updatePushToken(pushToken: String, isNotificationPermissionEnabled: Boolean) {
        return withContext(dispatcher) {
            suspendCancellableCoroutine { continuation ->
                val params = hashMapOf(
                    "push_token" to pushToken,
                    "os_status" to if (isNotificationPermissionEnabled) "on" else "off"
                )

                // The response body is ignored, so any successful response completes the call with
                // Unit.
                httpRequestManager.registerPushToken(
                    params,
                    Response.Listener { continuation.resume(Unit) },
                    Response.ErrorListener { e ->
                        AppLog.recordThrowable(e)
                        continuation.resumeWithException(e)
                    }
                )
            }
        }
    }

    /**
     * Returns the parsed result for the given id; a Failure is never returned because its
     * exception is thrown instead, so callers handle both network and parse errors with try/catch.
     */
    override suspend fun receive(id: Int): ReceiveCymeTorResult {
        return withContext(dispatcher) {
            suspendCancellableCoroutine { continuation ->
                val params = hashMapOf(
                    "gift_distribution_id" to id.toString() // 웰컴코인 대상 id 입니다.
                )

                httpRequestManager.useGift(
                    params,
                    Response.Listener { json ->
                        val fetchCymeTorResult = parseReceiveCoin(id, json)
                        // Turning a Failure into an exception puts parse errors on the same path
                        // as network errors from the ErrorListener.
                        if (fetchCymeTorResult is ReceiveCymeTorResult.Failure) {
                            continuation.resumeWithException(fetchCymeTorResult.exception)
                        } else {
                            continuation.resume(fetchCymeTorResult)
                        }
                    },
                    Response.ErrorListener {
                        AppLog.recordThrowable(it)
                        continuation.resumeWithException(it)
                    }
                )
            }
        }
    }

    /**
     * Builds a result rather than throwing: a missing data object, a null conversion or any
     * exception during parsing each become a Failure, e.g. id 7 with no data object gives a
     * message ending in "(7) data not exist".
     */
    private fun parseReceiveCoin(id: Int, responseJson: JSONObject): ReceiveCymeTorResult {
        return try {
            val jsonConverter: JsonConverter = GsonJsonParser()

            // optJSONObject yields null both when the key is absent and when its value is not a
            // JSON object, so both cases take the else branch.
            val dataJSonObject = responseJson.optJSONObject("data")
            if (dataJSonObject != null) {
                val dataJSonStr = dataJSonObject.toString()
                val receiveCymeTor = jsonConverter.fromJsonClass<ReceiveCymeTor>(dataJSonStr, ReceiveCymeTor::class.java)
                if (receiveCymeTor != null) {
                    ReceiveCymeTorResult.Success(receiveCymeTor)
                } else {
                    ReceiveCymeTorResult.Failure(Exception("Failed to parse receive welcome coin ($id)"))
                }
            } else {
                ReceiveCymeTorResult.Failure(Exception("Failed to parse receive welcome coin ($id) data not exist"))
            }
        } catch (e: Exception) {
            // Exceptions thrown during conversion are logged here and wrapped, so receive treats
            // them like any other Failure.
            AppLog.recordThrowable(e)
            ReceiveCymeTorResult.Failure(e)
        }
    }
}
