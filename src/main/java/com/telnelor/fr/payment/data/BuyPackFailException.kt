package com.telnelor.fr.payment.data

import network.ApiClient

/**
 * 購入失敗時の例外
 *
 * @property statusCode APIErrorCode
 * @property message メッセージ
 */
class BuyPackFailException(message: String, val statusCode: ApiClient.ErrorCode) : Exception(message)
