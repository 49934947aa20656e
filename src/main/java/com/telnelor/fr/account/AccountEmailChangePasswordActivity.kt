/*
 * Changes the account password from one form. Submitting validates the old password, the new
 * password and its confirmation, then sends the old and new values hashed in a single request. On
 * success it shows a message whose action closes the screen. On failure it re-enables the submit
 * button.
 */
package com.telnelor.fr.account

import android.os.Bundle
import app.binding.LoginFormBinding
import bl.AppLog
import network.ApiClient
import app.res.StringRes
import com.android.volley.VolleyError
import org.json.JSONObject

class AccountEmailChangePasswordActivity : BaseAccountEmailActivity() {
	private lateinit var binding: LoginFormBinding

	private inner class PasswordChangeSuccessListener : RefreshResponseListener() {
		override fun onResponse(response: JSONObject?) {
			super.onResponse(response)

			// The activity finishes only when the user triggers the message's action.
			showMessageWithAction(StringRes.passwordChanged, Runnable { -> finish() })
		}
	}

	private inner class PasswordErrorListener : VolleyErrorListener() {
		override fun onErrorResponse(error: VolleyError) {
			super.onErrorResponse(error)

			binding.btnSubmit.isEnabled = true
		}
	}

	private fun setupForm() {
		val bnd = binding

		bindSubmitAction(bnd.btnSubmit, object : SubmitActionListener {
			override fun isValid(): Boolean {
				return (validatePasswordInput(bnd.txtOldPassword)
						&& validatePasswordInput(bnd.txtNewPassword)
						&& validatePasswordConfirmation(bnd.txtNewPasswordConfirm, bnd.txtNewPassword))
			}

			override fun submit() {
				// Blocks repeat submissions while the request is pending; PasswordErrorListener
				// re-enables the button on failure.
				bnd.btnSubmit.isEnabled = false

				val pwdParam = analytics.DeviceInfo.getInstance().encryptWithHash(bnd.txtOldPassword.text.toString())
				val newPwdParam = analytics.DeviceInfo.getInstance().encryptWithHash(bnd.txtNewPassword.text.toString())

				addPendingRequest(ApiClient.getInstance().changePassword(
					hashMapOf(
						"password" to pwdParam,
						"change_password" to newPwdParam),
					PasswordChangeSuccessListener(),
					PasswordErrorListener()
				))
			}
		})
		// Watches the same three fields that isValid checks.
		bindTextWatchers(bnd.btnSubmit,
			bnd.txtOldPassword,
			bnd.txtNewPassword,
			bnd.txtNewPasswordConfirm)
	}

	override fun onSetup() {
		super.onSetup()

		AppLog.debug("AccountEmailChangePasswordActivity - initUI")

		val bnd = LoginFormBinding.inflate(layoutInflater)
		binding = bnd

		setContentView(bnd.root)
		// setupForm reads binding, so it has to run after the assignment above.
		setupForm()

		bindSettingsClick(bnd.txtFindPassword)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		AppLog.debug("AccountEmailChangePasswordActivity - onCreate")
	}
}
