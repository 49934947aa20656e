package account.data

import analytics.AccountManager
import analytics.Analytics
import analytics.DeviceInfo
import analytics.UserPreferences
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import app.common.utils.TextUtil
import network.ApiClient
import app.network.TaggedJsonRequest
import com.telnelor.fr.account.domain.EmailRegisterResult
import com.telnelor.fr.account.domain.FindEmailPasswordResult
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import repository.AccountRepository
import repository.SocialConnectResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Default implementation of AccountRepository.
 * Each request runs on the given dispatcher and suspends until its response arrives or it is cancelled.
 */
class DefaultAccountRepository(
    private val httpRequestManager: ApiClient,
    private val appManager: DeviceInfo,
    private val userManager: UserPreferences,
    private val accountManager: AccountManager,
    private val jsonParser: JsonConverter = GsonJsonParser(),
    private val dispatcher: CoroutineDispatcher
) : AccountRepository {

    /**
     * Requests the caller asked to remember. An entry is added only when isRememberRequest is true
     * and the client returned a non-null call. Nothing here removes finished requests, so the list
     * is emptied only by cancelPendingCalls.
     */
    private val pendingCalls = ArrayList<TaggedJsonRequest>()

    // Continuations of the requests in pendingCalls, cancelled together with them.
    private val pendingContinuations = ArrayList<CancellableContinuation<*>>()

    /**
     * Signs in with an email, a hashed password and a uuid. The call returns only after the
     * success callback has reset and refilled the stored user data. A request error is rethrown to
     * the caller as an exception.
     */
    override suspend fun emailSignInGuest(
        email: String,
        password: String,
        uuid: String,
        isRememberRequest: Boolean
    ): Unit = withContext(dispatcher) {
        // The request is started inside the suspend block, so its callbacks can resume cont.
        // Registering cont in pendingContinuations lets cancelPendingCalls end this wait without a
        // server response.
        suspendCancellableCoroutine { cont ->
            val params = mapOf(
                "email" to email,
                "password" to appManager.encryptWithHash(password),
                "uuid" to uuid
            )

            val call = httpRequestManager.signInWithEmail(
                params,
                { responseJson ->
                    applySignInSuccess(responseJson)
                    // Resumes only after applySignInSuccess has run. A caller that continues after
                    // this call already sees the updated account state.
                    cont.resume(Unit)
                },
                { error -> cont.resumeWithException(error) }
            )

            if (isRememberRequest && call != null) {
                pendingCalls.add(call)
                pendingContinuations.add(cont)
            }
        }
    }

    /**
     * Sends an empty parameter map, unlike the guest variant, which sends the email. Returns the
     * object under "data" in the response, or throws if it is absent.
     */
    override suspend fun findEmailPassword(isRememberRequest: Boolean): FindEmailPasswordResult {
        return withContext(dispatcher) {
            suspendCancellableCoroutine { cont ->
                val call = httpRequestManager.forgotUserPassword(
                    emptyMap(),
                    { jsonObject ->
                        val result = parseFindEmailPasswordJson(jsonObject)

                        if (result != null) {
                            cont.resume(result)
                        } else {
                            // A response that has no "data" object, such as {"result":"ok"},
                            // reaches this branch. The caller then gets this exception instead of
                            // a null result.
                            cont.resumeWithException(Exception("Fail to parse find email password result"))
                        }
                    },
                    { error -> cont.resumeWithException(error) }
                )

                if (isRememberRequest && call != null) {
                    pendingCalls.add(call)
                    pendingContinuations.add(cont)
                }
            }
        }
    }

    /**
     * Unlike the other requests, this one uses a plain suspendCoroutine and is never added to the
     * pending lists. cancelPendingCalls therefore cannot stop it. Failures are returned as
     * SocialConnectResult.Error instead of being thrown.
     */
    override suspend fun socialAccountConnect(
        signUpPlatform: String,
        socialToken: String,
        tokenSecret: String
    ): SocialConnectResult {
        return withContext(dispatcher) {
            suspendCoroutine { cont ->
                val params = linkedMapOf<String, String>()
                params["sns_platform"] = signUpPlatform
                params["token"] = appManager.encryptWithHash(socialToken)

                // A blank or null secret leaves the key out entirely. No empty hashed value is
                // sent.
                if (!TextUtil.isBlankOrNullString(tokenSecret)) {
                    params["token_secret"] = appManager.encryptWithHash(tokenSecret)
                }

                httpRequestManager.connectSns(
                    params,
                    { jsonObject ->
                        updateAccountState(jsonObject)
                        // Runs only after the account state is updated. The platform name is
                        // uppercased first, so "google" is recorded as "GOOGLE".
                        saveLoginType(signUpPlatform)
                        cont.resume(SocialConnectResult.Success)
                    },
                    { error -> cont.resume(SocialConnectResult.Error(error)) }
                )
            }
        }
    }

    /**
     * Same flow as findEmailPassword, but it calls the guest endpoint and sends the email as its
     * only parameter.
     */
    override suspend fun findEmailPasswordInGuest(
        email: String,
        isRememberRequest: Boolean
    ): FindEmailPasswordResult {
        return withContext(dispatcher) {
            suspendCancellableCoroutine { cont ->
                val params = mapOf("email" to email)
                val call = httpRequestManager.forgotPassword(
                    params,
                    { jsonObject ->
                        val result = parseFindEmailPasswordJson(jsonObject)

                        if (result != null) {
                            cont.resume(result)
                        } else {
                            cont.resumeWithException(
                                Exception("Fail to parse find email password result in guest")
                            )
                        }
                    },
                    { error -> cont.resumeWithException(error) }
                )

                if (isRememberRequest && call != null) {
                    pendingCalls.add(call)
                    pendingContinuations.add(cont)
                }
            }
        }
    }

    /**
     * Registers an email account with a hashed password. Returns the parsed "data" object, or
     * throws when that object is missing.
     */
    override suspend fun registerEmailAccount(
        email: String,
        password: String,
        isRememberRequest: Boolean
    ): EmailRegisterResult {
        return withContext(dispatcher) {
            suspendCancellableCoroutine { cont ->
                val params = mapOf(
                    "email" to email,
                    "password" to appManager.encryptWithHash(password)
                )

                val call = httpRequestManager.registerEmail(
                    params,
                    { jsonObject ->
                        val result = parseEmailRegisterJson(jsonObject)

                        if (result != null) {
                            cont.resume(result)
                        } else {
                            cont.resumeWithException(Exception("Fail to parse email register result"))
                        }
                    },
                    { error -> cont.resumeWithException(error) }
                )

                if (isRememberRequest && call != null) {
                    pendingCalls.add(call)
                    pendingContinuations.add(cont)
                }
            }
        }
    }

    /**
     * The remembered network calls are cancelled first, and then each waiting coroutine is
     * cancelled. Each waiting caller gets a CancellationException. A callback that arrives later
     * calls resume on a continuation that is already cancelled, and that resume is ignored.
     */
    override fun cancelPendingCalls() {
        pendingCalls.forEach { it.cancel() }
        pendingCalls.clear()
        pendingContinuations.forEach { it.cancel() }
        pendingContinuations.clear()
    }

    /**
     * Sets the tutorial and profile flags, then clears user preferences and account info before
     * loading the new response. Clearing before updating means the account info comes only from
     * this response.
     */
    private fun applySignInSuccess(jsonObject: JSONObject) {
        // Set configuration flags
        userManager.setAccountProfileActivityShown(true)
        userManager.setIntroTutorialFinished(true)

        // Clear existing data and update state
        userManager.clearUserData()
        accountManager.clearUserInfo()
        accountManager.updateUserInfo(jsonObject)
    }

    /**
     * Same clear-then-update step as sign-in, but it leaves user preferences and flags untouched.
     */
    private fun updateAccountState(jsonObject: JSONObject) {
        accountManager.clearUserInfo()
        accountManager.updateUserInfo(jsonObject)
    }

    private fun saveLoginType(signUpPlatform: String) {
        Analytics.setUserProperty(
            Analytics.UserProperty.LOGIN_TYPE,
            signUpPlatform.uppercase()
        )
    }

    /**
     * optJSONObject yields null when "data" is missing or is not an object, and that null reaches
     * the caller. Otherwise the object is serialized back to a string and handed to the JSON
     * converter.
     */
    private fun parseFindEmailPasswordJson(jsonObject: JSONObject): FindEmailPasswordResult? {
        return jsonObject.optJSONObject("data")?.let {
            jsonParser.fromJson(it.toString(), FindEmailPasswordResult::class)
        }
    }

    /**
     * Same lookup of "data" as the find-password parser, mapped to EmailRegisterResult instead.
     */
    private fun parseEmailRegisterJson(jsonObject: JSONObject): EmailRegisterResult? {
        return jsonObject.optJSONObject("data")?.let {
            jsonParser.fromJson(it.toString(), EmailRegisterResult::class)
        }
    }
}
