/*
 * Encrypts and decrypts strings with AES/CBC keys kept in the Android Keystore under caller-chosen
 * aliases. Both directions get their key through getOrCreateKey, so the first use of an alias,
 * even for decrypting, generates its key. encrypt emits Base64 of the ciphertext followed by the
 * IV, and decrypt splits that layout back apart.
 */
package app.crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

class KeyStoreCipher {
    private val keyStore =
        KeyStore.getInstance("AndroidKeyStore").apply {
            // The Keystore must be loaded before aliases can be queried or read.
            load(null)
        }

    companion object

    /**
     * The key parameters match the AES/CBC/PKCS7Padding transformation that both cipher factories
     * request.
     */
    private fun generateKey(alias: String): SecretKey {
        val keyGenerator =
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")

        val spec =
            KeyGenParameterSpec
                .Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .run {
                    setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    setDigests(KeyProperties.DIGEST_SHA256)
                    setUserAuthenticationRequired(false)
                    build()
                }
        keyGenerator.init(spec)
        return keyGenerator.generateKey()
    }

    private fun getOrCreateKey(alias: String): SecretKey =
        if (keyStore.containsAlias(alias)) {
            (keyStore.getEntry(alias, null) as KeyStore.SecretKeyEntry).secretKey
        } else {
            generateKey(alias)
        }

    private fun createEncryptCipher(alias: String): Cipher =
        Cipher
            .getInstance("AES/CBC/PKCS7Padding")
            .apply {
                // No IV is given, so the cipher picks a fresh one, which encrypt reads back after
                // doFinal.
                init(Cipher.ENCRYPT_MODE, getOrCreateKey(alias))
            }

    private fun createDecryptCipher(
        iv: ByteArray,
        alias: String,
    ): Cipher =
        Cipher
            .getInstance("AES/CBC/PKCS7Padding")
            .apply {
                init(Cipher.DECRYPT_MODE, getOrCreateKey(alias), IvParameterSpec(iv))
            }

    fun encrypt(
        plainTextToEncrypt: String,
        alias: String,
    ): String {
        val cipher = createEncryptCipher(alias)
        val cipherText = cipher.doFinal(plainTextToEncrypt.toByteArray())
        val iv = cipher.iv
        // For "abc", one 16-byte padded block plus the 16-byte IV gives 32 bytes before Base64.
        return Base64.encodeToString(cipherText + iv, Base64.DEFAULT)
    }

    fun decrypt(
        encryptedText: String,
        alias: String,
    ): String {
        val decoded = Base64.decode(encryptedText, Base64.DEFAULT)
        // The last 16 bytes hold the IV appended by encrypt()
        val iv = decoded.copyOfRange(decoded.size - 16, decoded.size)
        val data = decoded.copyOfRange(0, decoded.size - 16)
        val cipher = createDecryptCipher(iv, alias)
        // UTF-8 matches the default charset of toByteArray in encrypt.
        return cipher.doFinal(data).toString(Charsets.UTF_8)
    }

    /**
     * Only checks for the alias; unlike encrypt and decrypt, it never creates a key.
     */
    fun hasKey(alias: String): Boolean = keyStore.containsAlias(alias)
}
