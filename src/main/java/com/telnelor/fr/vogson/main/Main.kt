/*
 * Holds a decoded payload of a target user id and three lists (promotion banners, slots, bottom
 * banners), each falling back to 0 or an empty list when absent, and maps the id to a
 * WufUsageState.
 */
package com.telnelor.fr.vogson.main

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.telnelor.fr.vogson.BaseBanner
import com.telnelor.fr.vogson.main.inner.MainSlot
import mainhome.WufUsageState

@JsonClass(generateAdapter = true)
data class Main (
    @Json(name = "target_user_id")
    val targetUserId:Int = 0,
    @Json(name = "promotion")
    val promotions : List<BaseBanner> = emptyList(),
    @Json(name = "slots")
    val slots : List<MainSlot> = emptyList(),
    @Json(name = "bottom_banners")
    val bottomBanners : List<BaseBanner> = emptyList()
){
    val targetUserType: WufUsageState
        get() = WufUsageState.values().firstOrNull {
            it.code == this.targetUserId
        } ?: WufUsageState.UNKNOWN
}
