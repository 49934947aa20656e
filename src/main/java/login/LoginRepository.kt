/*
 * Contract for logging in with an already encrypted UUID and receiving a LoginResult.
 */
package login

interface LoginRepository {
    suspend fun loginByEncryptedUuid(encryptedUuid: String): LoginResult
}
