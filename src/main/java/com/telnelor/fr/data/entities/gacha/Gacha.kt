/*
 * Holds one gacha result parsed from JSON; every property has a default, so keys missing from the
 * payload still yield an object.
 */
package com.telnelor.fr.data.entities.gacha

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import rg.ItemStatus

@JsonClass(generateAdapter = true)
data class Gacha(
    val state: ItemStatus = ItemStatus.READY,
    @Json(name = "gacha_expired_at")
    val gachaExpiredAt: String = "",
    val reward: Reward = Reward(),
    val message: String = "",
    @Json(name = "use_lottie")
    val useLottie: Boolean = true
)
