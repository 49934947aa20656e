/*
 * Checks an encrypted UUID with the server and updates local preferences from the reply. verify
 * switches to the IO dispatcher and suspends until an ApiClient callback fires. On a reply,
 * handleUuidStatus applies the status and verify resumes with true; on an error, the error is
 * logged and verify resumes with false. Cancelling the coroutine cancels the pending request.
 */
package app.user

import analytics.UserPreferences
import app.auth.UuidRepository
import bl.AppLog
import network.ApiClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import org.json.JSONObject

class DefaultUserRepository(
    private val userManager: UserPreferences = UserPreferences.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : UuidRepository {

    override suspend fun verify(encryptedUUID: String): Boolean = withContext(ioDispatcher) {
        suspendCancellableCoroutine { continuation ->
            val request = ApiClient.getInstance().checkUser(
                mapOf("uuid" to encryptedUUID),
                { json ->
                    handleUuidStatus(json)
                    // true only means that the server answered; a NOT_FOUND_UUID reply also
                    // returns true.
                    continuation.resume(true)
                },
                { error ->
                    AppLog.recordThrowable(error)
                    continuation.resume(false)
                }
            )
            continuation.invokeOnCancellation {
                request?.cancel()
            }
        }
    }

    private fun handleUuidStatus(json: JSONObject) {
        // A reply without a status falls back to the UNKNOWN code and ends up in the logging
        // branch.
        val status = json.optInt("status", ApiClient.ResultCode.UNKNOWN.code)
        when (status) {
            ApiClient.ResultCode.SUCCEED.code -> {
                userManager.setIntroTutorialFinished(true)
            }
            ApiClient.ResultCode.NOT_FOUND_UUID.code -> {
                // Preferences are cleared first and the tutorial flag is set afterwards, so the
                // flag is explicitly false after the wipe.
                userManager.clearAllPreferences()
                userManager.setIntroTutorialFinished(false)
            }
            else -> {
                AppLog.debug("unknown status code $status")
            }
        }
    }
}
