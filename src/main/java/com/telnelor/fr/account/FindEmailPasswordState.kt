/*
 * Outcome of the find-email-password request: success wraps its FindEmailPasswordResult, and
 * failure may hold the exception.
 */
package com.telnelor.fr.account

import com.telnelor.fr.account.domain.FindEmailPasswordResult

sealed class FindEmailPasswordState {

    data class FindEmailPasswordSuccess(val findEmailPasswordResult: FindEmailPasswordResult):
        FindEmailPasswordState()

    data class FindEmailPasswordFailure(val exception: Exception? = null): FindEmailPasswordState()
}
