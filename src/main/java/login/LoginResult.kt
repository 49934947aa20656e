/*
 * Login outcomes: Idle, a failure carrying a LoginFailException, or a success with user data and
 * response time.
 */
package login

import com.telnelor.fr.data.entities.user.UserLogin
import com.telnelor.fr.login.domain.LoginFailException

sealed class LoginResult {

    object Idle : LoginResult()
    data class LoginFailure(val exception: LoginFailException) : LoginResult()
    data class LoginSuccess(
        val userLogin: UserLogin,
        val responseTime: String,
    ) : LoginResult()
}
