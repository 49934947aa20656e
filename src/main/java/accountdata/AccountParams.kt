package accountdata

import app.account.keys.AuthProvider

data class EmailSignInParams(val email: String, val rawPassword: String, val userIdHash: String)

/** isNewUser = false (the defaults) asks for the signed-in member; true sends the given email. */
data class FindEmailPasswordRequest(val isNewUser: Boolean, val email: String)

data class RegisterEmailParams(val email: String, val password: String)

data class SocialConnectParams(val platformType: AuthProvider, val accessToken: String, val tokenSecret: String)

data class ValidateEmailParams(val email: String, val password: String, val passwordConfirm: String)
