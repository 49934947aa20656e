/*
 * Carries two coin counts read from the JSON keys buy_coin and gift_coin, each defaulting to zero.
 */
package com.telnelor.fr.payment.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserCoinInfo(
  @Json(name = "buy_coin") val buyCoinTotal: Int = 0,
  @Json(name = "gift_coin") val giftCoinTotal: Int = 0
)
