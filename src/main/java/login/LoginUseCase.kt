/*
 * Converts the raw uuid through userManager.hashKey into the form the repository expects, then
 * returns the repository's LoginResult unchanged. The dispatcher is handed to CoroutineUseCase.
 */
package login

import analytics.UserPreferences
import kotlinx.coroutines.CoroutineDispatcher
import app.usecase.CoroutineUseCase

class LoginUseCase(
    private val repository: LoginRepository,
    private val userManager: UserPreferences,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<String, LoginResult>(dispatcher) {

    override suspend fun doInvoke(uuid: String): LoginResult {
        val encryptedUUID = userManager.hashKey(uuid)
        return repository.loginByEncryptedUuid(encryptedUUID)
    }
}
