/*
 * Models a social sign-up outcome as a success naming the provider or a failure.
 */
package com.telnelor.fr.walkthrough

import app.account.keys.AuthProvider

sealed class SocialSignUpState {
    data class Success(val platformType: AuthProvider) : SocialSignUpState()
    data class Failure(val exception: Exception) : SocialSignUpState()
}
