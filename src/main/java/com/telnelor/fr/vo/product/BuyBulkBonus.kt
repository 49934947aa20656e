/*
 * Pairs a minimum coin count with a bonus percent, both defaulting to zero when absent.
 */
package com.telnelor.fr.vo.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyBulkBonus(
    @Json(name = "min_coin") val minCoin: Int = 0,
    @Json(name = "bonus_percent") val bonusPercent: Int = 0
)
