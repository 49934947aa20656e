/*
 * Runs a two-step email change form. The first panel takes the current email and password and
 * checks the hashed password with the server. If that succeeds, the second panel appears, and the
 * new email is sent together with the same hashed password. currentStep and stepViews hold the
 * step state, and showStep makes only the requested mapped panel visible. onSetup must assign
 * binding before initStepViews and setFormUI run, because both read it. On a successful change,
 * the new email and the response's expiry value are passed to goToChangeEmail.
 */
package com.telnelor.fr.account

import analytics.UserPreferences
import android.os.Bundle
import android.view.View
import app.binding.ProfileFormBinding
import bl.AppLog
import network.ApiClient
import com.android.volley.VolleyError
import org.json.JSONObject

class AccountEmailChangeEmailActivity : BaseAccountEmailActivity() {
	/**
	 * Steps advance only through nextStep. INPUT_CURRENT_EMAIL leads to INPUT_NEW_EMAIL, which
	 * returns null and so ends the sequence. UNKNOWN has no view and only marks that no step has
	 * been shown yet.
	 */
	private enum class FormStep {
		UNKNOWN,
		INPUT_CURRENT_EMAIL {
			override val nextStep: FormStep?
				get() = INPUT_NEW_EMAIL
		},
		INPUT_NEW_EMAIL;

		open val nextStep: FormStep?
			get() = null

		companion object {
			val default: FormStep
				get() = INPUT_CURRENT_EMAIL
		}
	}

	private lateinit var binding: ProfileFormBinding
	private val stepViews = HashMap<FormStep, View>()
	/**
	 * Changed only by showStep, and only when the requested step has a view registered in
	 * stepViews.
	 */
	private var currentStep: FormStep = FormStep.UNKNOWN

	private inner class CurrentPasswordSuccessListener : RefreshResponseListener() {
		override fun onResponse(response: JSONObject?) {
			super.onResponse(response)

			// Advances from the current step, so coming from INPUT_CURRENT_EMAIL this reveals the
			// new-email panel.
			showStep(currentStep.nextStep)
		}
	}

	private inner class CurrentPasswordErrorListener : VolleyErrorListener() {
		override fun onErrorResponse(error: VolleyError) {
			super.onErrorResponse(error)

			// Re-enables the button that the new-email submit disabled, so the user can retry.
			binding.cancelButton.isEnabled = true
		}
	}

	private inner class NewEmailErrorListener : VolleyErrorListener() {
		override fun onErrorResponse(error: VolleyError) {
			super.onErrorResponse(error)

			binding.saveButton.isEnabled = true
		}
	}

	private inner class EmailChangeResponseListener (
		private val email: String) : RefreshResponseListener() {
		override fun onResponse(response: JSONObject?) {
			super.onResponse(response)

			// Falls back to an empty string when the response or its data object is missing, or
			// when reading it throws, so navigation still happens.
			val expiredAt = try {
				val data = response?.optJSONObject("data")
				data?.optString("expired_period") ?: ""
			} catch (e: Exception) {
				AppLog.recordThrowable(e)
				""
			}

			goToChangeEmail(email, expiredAt)
		}
	}

	private fun showStep(nextStep: FormStep?) {
		// A null step, which marks the end of the sequence, leaves the visible panel unchanged.
		val step = nextStep ?: return
		for (entry in stepViews) {
			val view = entry.value
			// Identity comparison is enough because each enum constant is a single instance.
			val visible = entry.key === step
			if (visible) {
				currentStep = step
				view.visibility = View.VISIBLE
			} else {
				view.visibility = View.GONE
			}
		}
	}

	private fun initStepViews() {
		val bnd = binding
		stepViews[FormStep.INPUT_CURRENT_EMAIL] = bnd.layoutCurrentEmail
		stepViews[FormStep.INPUT_NEW_EMAIL] = bnd.layoutNewEmail
	}

	private fun setFormUI() {
		val bnd = binding

		// 현재 이메일 설정
		bnd.editTxtCurrentEmail.setText(UserPreferences.getInstance().accountEmail)
		bnd.editTxtCurrentEmail.setClearButtonEnabled(false)

		bindSubmitAction(bnd.saveButton, object : SubmitActionListener {
			override fun isValid(): Boolean {
				return (validateEmailInput(bnd.editTxtCurrentEmail) &&
						validatePasswordInput(bnd.editTxtCurrentPassword))
			}

			override fun submit() {
				// Stays disabled until a response arrives; NewEmailErrorListener turns it back on
				// when the check fails.
				bnd.saveButton.isEnabled = false

				val pwdParam = analytics.DeviceInfo.getInstance().encryptWithHash(bnd.editTxtCurrentPassword.getText().toString())

				addPendingRequest(ApiClient.getInstance().checkPassword(
					hashMapOf(
						"password" to pwdParam),
					CurrentPasswordSuccessListener(),
					NewEmailErrorListener()
				))
			}
		})
		bindTextWatchers(bnd.saveButton,
			bnd.editTxtCurrentEmail,
			bnd.editTxtCurrentPassword)

		// The cancel button serves as the submit button of the new-email step.
		bindSubmitAction(bnd.cancelButton, object : SubmitActionListener {
			override fun isValid(): Boolean {
				return (validateEmailInput(bnd.editTxtNewEmail))
			}

			override fun submit() {
				bnd.cancelButton.isEnabled = false

				val email = bnd.editTxtNewEmail.text.toString()
				// Reads the password typed in the first step, which stays in its field while that
				// panel is hidden.
				val pwdParam = analytics.DeviceInfo.getInstance().encryptWithHash(bnd.editTxtCurrentPassword.text.toString())

				addPendingRequest(ApiClient.getInstance().changeEmail(
					hashMapOf(
						"change_email" to email,
						"password" to pwdParam),
					EmailChangeResponseListener(email),
					CurrentPasswordErrorListener()
				))
			}
		})
		bindTextWatchers(bnd.cancelButton,
			bnd.editTxtNewEmail)
	}

	override fun onSetup() {
		super.onSetup()

		AppLog.debug("AccountEmailChangeEmailActivity - initUI")

		val bnd = ProfileFormBinding.inflate(layoutInflater)
		binding = bnd

		setContentView(bnd.root)
		// Must run after binding is assigned and before showStep, since showStep only toggles the
		// views registered here.
		initStepViews()
		setFormUI()

		bindSettingsClick(bnd.txtFindPassword)

		showStep(FormStep.default)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		AppLog.debug("AccountEmailChangeEmailActivity - onCreate")
	}
}
