/*
 * Runs the find-email-password use case in viewModelScope and turns its Result into a one-off
 * state event. Success carries the returned data and Error carries the exception. Any other Result
 * emits nothing. A separate use case cancels pending account requests on demand.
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
import accountdata.FindEmailPasswordRequest
import accountdata.FindEmailPasswordUseCase

class AccountFindEmailPasswordViewModel(
    private val findEmailPasswordUseCase: FindEmailPasswordUseCase,
    private val cancelAccountRequestUseCase: CancelAccountRequestUseCase
) : ViewModel() {

    /**
     * There is no replay, so an event emitted while nothing collects is lost, and a new collector
     * never sees an earlier outcome.
     */
    private val events: MutableSharedFlow<FindEmailPasswordState> = MutableSharedFlow()
    val state: SharedFlow<FindEmailPasswordState> = events.asSharedFlow()

    fun cancelAllOperations() {
        viewModelScope.launch {
            cancelAccountRequestUseCase.invoke(Unit)
        }
    }

    /**
     * The defaults match the existing-user form; the new-user form passes true and the typed
     * address.
     */
    fun submitFindEmailPassword(isNewUser: Boolean = false, email: String = "") {
        viewModelScope.launch {
            val result = findEmailPasswordUseCase.invoke(FindEmailPasswordRequest(isNewUser, email))
            if (result is Result.Success) {
                events.emit(FindEmailPasswordState.FindEmailPasswordSuccess(result.data))
            } else if (result is Result.Error) {
                events.emit(FindEmailPasswordState.FindEmailPasswordFailure(result.exception))
            }
        }
    }
}
