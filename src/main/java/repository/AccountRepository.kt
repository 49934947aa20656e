/*
 * Declares the account calls the app awaits. Every request is a suspend function; only
 * cancelPendingCalls is not.
 */
package repository

import com.telnelor.fr.account.domain.EmailRegisterResult
import com.telnelor.fr.account.domain.FindEmailPasswordResult

/**
 * Account requests (email sign-in, register, password reset, social connect); implemented by
 * account.data.DefaultAccountRepository.
 */
interface AccountRepository {

    suspend fun emailSignInGuest(email: String, password: String, uuid: String, isRememberRequest: Boolean)

    suspend fun findEmailPassword(isRememberRequest: Boolean): FindEmailPasswordResult

    /**
     * Callers branch on Success or Error rather than catching an exception.
     */
    suspend fun socialAccountConnect(signUpPlatform: String, socialToken: String, tokenSecret: String): SocialConnectResult

    suspend fun findEmailPasswordInGuest(email: String, isRememberRequest: Boolean): FindEmailPasswordResult

    suspend fun registerEmailAccount(email: String, password: String, isRememberRequest: Boolean): EmailRegisterResult

    /**
     * This call does not suspend, so code outside a coroutine can call it.
     */
    fun cancelPendingCalls()
}
