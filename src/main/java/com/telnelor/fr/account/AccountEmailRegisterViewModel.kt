/*
 * Runs email registration and cancellation through injected use cases and publishes each
 * registration outcome on a shared flow that the screen collects. Each call starts its own
 * coroutine in viewModelScope.
 */
package com.telnelor.fr.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.usecase.Result
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import accountdata.CancelAccountRequestUseCase
import accountdata.RegisterEmailParams
import accountdata.RegisterEmailUseCase

class AccountEmailRegisterViewModel(
    private val registerEmailUseCase: RegisterEmailUseCase,
    private val cancelAccountRequestUseCase: CancelAccountRequestUseCase
) : ViewModel() {

    /**
     * Built with no replay and no buffer. If nothing is collecting when a result is emitted, that
     * result is dropped, and a collector that starts later never sees it.
     */
    private val stateChannel = MutableSharedFlow<EmailRegisterState>()
    val state: SharedFlow<EmailRegisterState> = stateChannel.asSharedFlow()

    fun registerEmailAccount(email: String, password: String) {
        viewModelScope.launch {
            val result = registerEmailUseCase(RegisterEmailParams(email, password))

            // A Result that is neither Success nor Error emits nothing, so the screen keeps its
            // submit button turned off.
            if (result is Result.Success) {
                stateChannel.emit(EmailRegisterState.EmailRegisterSuccess(email, result.data))
            } else if (result is Result.Error) {
                stateChannel.emit(EmailRegisterState.EmailRegisterFailure(result.exception))
            }
        }
    }

    fun cancelAllOperations() {
        // This only starts the cancel use case in the view model's scope and does not wait for it
        // to finish.
        viewModelScope.launch {
            cancelAccountRequestUseCase(Unit)
        }
    }
}
