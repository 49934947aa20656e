/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the digest as lowercase hex, two
 * characters per byte, so 64 characters.
 */
package hashing

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Sha256Hasher {
    @Throws(NoSuchAlgorithmException::class)
    fun sha256Hex(input: String): String {
        val bytes = input.toByteArray(Charsets.UTF_8)
        val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
        return digest.fold("") { str, it -> str + "%02x".format(it) }
    }
}
