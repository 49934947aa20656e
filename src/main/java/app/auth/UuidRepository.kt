package app.auth

/**
 * UuidVerifier calls verify with the hashKey result, not the raw UUID.
 */
interface UuidRepository {
    /**
     * UUID 인증 실행
     * @param encryptedUUID 암호화된 UUID
     */
    suspend fun verify(encryptedUUID: String): Boolean
}
