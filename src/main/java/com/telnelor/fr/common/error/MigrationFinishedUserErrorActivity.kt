/*
 * Shows a blocking dialog to a user whose migration has finished and lets them either close the
 * app or send a transfer-done notice. onSetup builds a dialog state that cannot be dismissed or
 * cancelled and wires its two callbacks to onRetryClick and onFinishClick. The retry path posts
 * the encrypted device identifier through ApiClient. Both response handlers clear user data and
 * restart the application, so the result of the call does not change what follows.
 */
package com.telnelor.fr.common.error

import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.android.volley.VolleyError
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import app.popup.CustomAlertDialog
import analytics.UserPreferences
import org.json.JSONObject
import app.res.StringRes
import network.ApiClient
import app.network.TaggedJsonRequest
import app.usecase.DialogState
import bl.AppLog

class MigrationFinishedUserErrorActivity : BaseActivity() {

    /**
     * Holds the last request so that a repeated retry can cancel the one still pending.
     */
    private var request: TaggedJsonRequest? = null

    override fun onPostInit() {
        super.onPostInit()
        AppLog.d("MigrationFinishedUserErrorActivity - initObject")
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.d("MigrationFinishedUserErrorActivity - initUI")

        // Cancel, close and dismiss are all turned off, so the only ways out of the dialog are the
        // two callbacks set below.
        val dialogState = DialogState().apply {
            cancelable = false
            showCancelButton = false
            showCloseIcon = false
            dismissable = false
            message = getString(StringRes.migrationErrorMessage)
            subMessage = getString(StringRes.migrationErrorDescription)
            confirmText = getString(StringRes.migrationErrorRestartLabel)
            onNext = Runnable { onRetryClick() }
            onAction = Runnable { onFinishClick() }
        }
        CustomAlertDialog.show(this, dialogState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d("MigrationFinishedUserErrorActivity - onCreate")
    }

    private fun onSuccessResponse(response: JSONObject) {
        AppLog.d(response.toString())
        logoutAndRestart()
    }

    private fun onErrorResponse(error: VolleyError) {
        AppLog.e(error.toString())
        logoutAndRestart()
    }

    private fun logoutAndRestart() {
        UserPreferences.getInstance().clearUserData()
        AppGlobalApplication.restartApplication()
    }

    private fun onRetryClick() {
        requestWithEncryptedUuid()
    }

    private fun onFinishClick() {
        // finishAffinity closes this activity and the activities below it that share its affinity
        // in the task.
        ActivityCompat.finishAffinity(this)
    }

    // Sends the encrypted device UUID; success and failure both end in logout and restart.
    private fun requestWithEncryptedUuid() {
        val uuid = UserPreferences.getInstance().getHashedDeviceId(this)
        // The device id is first hashed by UserPreferences, then passed through hashKey before it
        // is sent under the key "uuid".
        val encryptUUID = UserPreferences.getInstance().hashKey(uuid)

        val requestBody = HashMap<String, String>().apply {
            put("uuid", encryptUUID)
        }

        // The earlier request is cancelled before a new one is issued, so repeated retry taps
        // leave only the latest request to deliver a response.
        request?.cancel()
        request = ApiClient.getInstance()
            .notifyTransferDone(requestBody, { this.onSuccessResponse(it) }, { this.onErrorResponse(it) })
    }
}
