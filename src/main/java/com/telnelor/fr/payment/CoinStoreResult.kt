/*
 * Sealed outcome of a coin purchase: nothing, a purchased CoinStoreItem, or still pending.
 */
package com.telnelor.fr.payment

import com.telnelor.fr.payment.domain.CoinStoreItem

/**
 * 코인(충전)구매 결과
 */
sealed class CoinStoreResult {
    object Empty : CoinStoreResult()
    data class Success(val result: CoinStoreItem) : CoinStoreResult()
    object Pending : CoinStoreResult()
}
