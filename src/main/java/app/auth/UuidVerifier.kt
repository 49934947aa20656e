/*
 * Coroutine use case that hashes the given string, then asks the repository whether that hashed
 * value verifies.
 */
package app.auth

import analytics.UserPreferences
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * UUID 인증
 */

class UuidVerifier(
    private val repository: UuidRepository,
    private val userManager: UserPreferences,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<String, Boolean>(dispatcher) {
    override suspend fun doInvoke(parameters: String): Boolean {
        // The repository only ever receives the hashed form, never the raw parameter.
        val encryptedUUID = userManager.hashKey(parameters)
        return repository.verify(encryptedUUID)
    }

}
