package com.telnelor.fr.common.error

import android.os.Bundle
import androidx.core.app.b_2
import com.android.volley.VolleyError
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import app.popup.CustomAlertDialog
import analytics.UserManager
import org.json.JSONObject
import app.res.StringRes
import app.network.ApiClient
import app.network.TaggedJsonRequest
import app.usecase.DialogState
import app.common.utils.AppLog

class MigrationFinishedUserErrorActivity : BaseActivity() {

    private var request: TaggedJsonRequest? = null

    override fun initObject() {
        super.initObject()
        AppLog.d("MigrationFinishedUserErrorActivity - initObject")
    }

    override fun initUI() {
        super.initUI()
        AppLog.d("MigrationFinishedUserErrorActivity - initUI")

        val dialogState = DialogState().apply {
            setCancelable(false)
            setShowCancelButton(false)
            setShowCloseIcon(false)
            setCanceledOnTouchOutside(false)
            setMessage(getString(StringRes.migrationErrorMessage))
            setDescription(getString(StringRes.migrationErrorDescription))
            setConfirmButtonLabel(getString(StringRes.migrationErrorRestartLabel))
            setOnConfirmClick { onRetryClick() }
            setOnCancelClick { onFinishClick() }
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
        UserManager.getInstance().logout()
        AppGlobalApplication.restartApplication()
    }

    private fun onRetryClick() {
        requestWithEncryptedUuid()
    }

    private fun onFinishClick() {
        b_2.p(this)
    }

    // Sends the encrypted device UUID; success and failure both end in logout and restart.
    private fun requestWithEncryptedUuid() {
        val uuid = UserManager.getInstance().getUUID(this)
        val encryptUUID = UserManager.getInstance().encryptUuid(uuid)

        val requestBody = HashMap<String, String>().apply {
            put("uuid", encryptUUID)
        }

        request?.cancel()
        request = ApiClient.getInstance()
            .requestMigrationFinished(requestBody, { this.onSuccessResponse(it) }, { this.onErrorResponse(it) })
    }
}
