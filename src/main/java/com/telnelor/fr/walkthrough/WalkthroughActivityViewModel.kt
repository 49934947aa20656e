/*
 * Bridges the login use case and navigation requests to WalkthroughActivity through two hot
 * streams. login runs the use case in viewModelScope and emits a LoginState. The activity answers
 * a success by calling navigateTo with the destination carried in that state, which then appears
 * on the navigation stream. Neither flow replays, so only collectors active at emission time see
 * an event.
 */
package com.telnelor.fr.walkthrough

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.usecase.Result
import com.telnelor.fr.login.domain.LoginFailException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import login.LoginResult
import login.LoginResult.LoginFailure
import login.LoginUseCase
import walkthrough.WalkthroughDestination
import walkthrough.WalkthroughNavigationEvent

class WalkthroughActivityViewModel(
    private val loginUseCase: LoginUseCase,
) : ViewModel() {

    /**
     * With no replay or buffer, emit waits for every current subscriber, and a value emitted with
     * no subscriber is dropped.
     */
    private val _loginEvents = MutableSharedFlow<LoginState>()
    val loginEvents = _loginEvents.asSharedFlow()

    private val _navigationEvents = MutableSharedFlow<WalkthroughNavigationEvent>()
    val navigationEvents = _navigationEvents.asSharedFlow()

    /**
     * A LoginFailException is passed through unchanged. Any other exception becomes
     * UnexpectedFailure carrying its message, or "Unexpected error" when the message is null.
     */
    private fun mapToLoginFailure(e: Exception): LoginFailure = when (e) {
        is LoginFailException -> LoginFailure(e)
        else -> {
            LoginFailure(
                LoginFailException.UnexpectedFailure(
                    e.message ?: "Unexpected error"
                )
            )
        }
    }

    /**
     * The destination is not used here; it is carried inside a successful LoginState for the
     * activity to act on.
     */
    fun login(
        uuid: String,
        destination: WalkthroughDestination?,
    ) {
        viewModelScope.launch {
            when (val result = loginUseCase(uuid)) {
                is Result.Success -> {
                    val loginResult = result.data
                    // A successful use-case result whose data is not LoginSuccess emits nothing,
                    // so the activity receives no event for it.
                    when (loginResult) {
                        is LoginResult.LoginSuccess -> _loginEvents.emit(
                            value = LoginState.Success(
                                loginSuccess = loginResult,
                                destination = destination,
                            )
                        )

                        else -> null
                    }
                }

                is Result.Error -> {
                    // Every Error result is normalized to a LoginFailure before emission.
                    _loginEvents.emit(
                        value = LoginState.Failure(
                            loginFailure = mapToLoginFailure(result.exception)
                        ),
                    )
                }
            }
        }
    }

    /**
     * args defaults to Bundle.EMPTY. The emission is launched in a coroutine so callers need not
     * suspend.
     */
    fun navigateTo(
        destination: WalkthroughDestination,
        args: Bundle = Bundle.EMPTY,
    ) {
        viewModelScope.launch {
            _navigationEvents.emit(
                value = WalkthroughNavigationEvent(
                    destination = destination,
                    args = args
                ),
            )
        }
    }
}
