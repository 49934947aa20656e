/*
 * Describes a gacha reward's type, amount, expiry, title and thumbnail path with defaults
 * throughout; total_amount alone may be null.
 */
package com.telnelor.fr.data.entities.gacha

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import rg.RewardType

@JsonClass(generateAdapter = true)
data class Reward(
    val type: RewardType = RewardType.NOTHING,
    val amount: Int = 0,
    @Json(name = "expired_at")
    val expiredAt: String = "",
    @Json(name = "product_title")
    val productTitle: String = "",
    @Json(name = "thumb_v_path")
    val thumbnailPath: String = "",
    @Json(name = "total_amount")
    val totalAmount: Int? = null
)
