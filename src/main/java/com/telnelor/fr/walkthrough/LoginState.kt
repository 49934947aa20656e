/*
 * Models a login outcome as either a success with an optional walkthrough destination or a
 * failure.
 */
package com.telnelor.fr.walkthrough

import login.LoginResult
import walkthrough.WalkthroughDestination

sealed class LoginState {
    data class Success(val loginSuccess: LoginResult.LoginSuccess, val destination: WalkthroughDestination?) : LoginState()
    data class Failure(val loginFailure: LoginResult.LoginFailure) : LoginState()
}
