/*
 * Runs sign-up work in viewModelScope and reports each outcome to observers through two shared
 * flows, one for email registration and one for social sign-up. Social sign-up passes the provider
 * tokens to the connect use case and maps both the outer result and the inner connect result to a
 * SocialSignUpState. Email sign-up first validates the form and registers only a valid one,
 * emitting a SignUpState for each outcome it reaches.
 */
package com.telnelor.fr.walkthrough

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.keys.AuthProvider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import accountdata.EmailValidationResult
import accountdata.RegisterEmailParams
import accountdata.RegisterEmailUseCase
import accountdata.SocialAccountConnectUseCase
import accountdata.SocialConnectParams
import repository.SocialConnectResult
import accountdata.ValidateEmailParams
import accountdata.ValidateEmailRegistrationUseCase
import app.usecase.Result

class WalkthroughSignUpViewModel(
    private val socialAccountConnectUseCase: SocialAccountConnectUseCase,
    private val validateEmailRegistrationUseCase: ValidateEmailRegistrationUseCase,
    private val registerEmailUseCase: RegisterEmailUseCase,
) : ViewModel() {
    /**
     * With no replay or buffer configured, a result emitted while nobody is collecting is dropped
     * rather than kept for a later collector.
     */
    private val registrationResults = MutableSharedFlow<SignUpState>()
    val registrationResultFlow: SharedFlow<SignUpState> = registrationResults.asSharedFlow()

    private val socialSignUpResults = MutableSharedFlow<SocialSignUpState>()
    val socialSignUpResultFlow = socialSignUpResults.asSharedFlow()

    fun socialAccountSignUp(platformType: AuthProvider, accessToken: String, tokenSecret: String) {
        viewModelScope.launch {
            val params = SocialConnectParams(platformType, accessToken, tokenSecret)
            val socialConnectResult = socialAccountConnectUseCase(params)

            if (socialConnectResult is Result.Success) {
                // A successful call can still carry a connect error, which is reported as a
                // failure in the same way as an outer Result.Error.
                when (socialConnectResult.data) {
                    is SocialConnectResult.Success -> {
                        socialSignUpResults.emit(SocialSignUpState.Success(platformType))
                    }
                    is SocialConnectResult.Error -> {
                        socialSignUpResults.emit(SocialSignUpState.Failure(socialConnectResult.data.exception))
                    }
                }
            } else if (socialConnectResult is Result.Error) {
                socialSignUpResults.emit(SocialSignUpState.Failure(socialConnectResult.exception))
            }
        }
    }

    fun submitEmailRegistration(email: String, password: String, passwordConfirm: String) {
        viewModelScope.launch {
            val validation = validateEmailRegistrationUseCase.validate(ValidateEmailParams(email, password, passwordConfirm))
            // Only a valid form goes on to registration
            if (validation !is EmailValidationResult.Valid) {
                // A result that is neither Valid nor Failure ends the coroutine without emitting
                // anything.
                if (validation is EmailValidationResult.Failure) {
                    registrationResults.emit(SignUpState.ValidationFailure(validation))
                }
                return@launch
            }

            // Only the email and password are sent here, because the confirmation was needed only
            // for validation.
            val registration = registerEmailUseCase(RegisterEmailParams(email, password))
            if (registration is Result.Success) {
                registrationResults.emit(SignUpState.Success(email, registration.data))
            } else if (registration is Result.Error) {
                registrationResults.emit(SignUpState.RegistrationFailure(registration.exception))
            }
        }
    }
}
