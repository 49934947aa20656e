/*
 * Defines a closed set of login failures: two fixed singleton cases, and a data case that carries
 * a message with a default.
 */
package com.telnelor.fr.login.domain

sealed class LoginFailException(open override val message: String) : Exception(message) {

    object AbusingUser : LoginFailException("Abusing user")

    object TransferredUser : LoginFailException("User is transferred")

    // 그 외 알 수 없는  에러 처리
    data class UnexpectedFailure(override val message: String = "Login unexpected error") :
        LoginFailException(message)
}
