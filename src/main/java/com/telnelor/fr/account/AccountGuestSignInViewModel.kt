/*
 * Runs an email sign-in through the use case on the view model's coroutine scope and reports the
 * outcome to the screen as a one-shot event on a shared flow. The screen collects uiState, then
 * calls emailSignIn with the entered credentials.
 */
package com.telnelor.fr.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import accountdata.EmailSignInParams
import accountdata.EmailSignInUseCase
import app.usecase.Result

class AccountGuestSignInViewModel(
    private val emailSignInUseCase: EmailSignInUseCase
) : ViewModel() {

    /**
     * No replay is configured, so an outcome emitted while nothing collects uiState is dropped.
     * Start collecting before calling emailSignIn.
     */
    private val events = MutableSharedFlow<EmailChangeState>()
    val uiState: SharedFlow<EmailChangeState> = events.asSharedFlow()

    fun emailSignIn(email: String, password: String, uuid: String) {

        viewModelScope.launch {
            // The uuid argument is passed through unchanged as the use case's userIdHash.
            when (val result = emailSignInUseCase(
                EmailSignInParams(
                    email = email,
                    rawPassword = password,
                    userIdHash = uuid
                )
            )) {
                is Result.Success -> {
                    events.emit(EmailChangeState.EmailChangeSuccess)
                }
                is Result.Error -> {
                    events.emit(EmailChangeState.EmailChangeFailure(result.exception))
                }
            }
        }
    }
}
