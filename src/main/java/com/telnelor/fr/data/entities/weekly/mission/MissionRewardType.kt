package com.telnelor.fr.data.entities.weekly.mission

import com.squareup.moshi.Json

/**
 * Reward of a weekly mission (type): coins, or none.
 */
enum class MissionRewardType {
    @Json(name = "")
    None,
    /** 코인 */
    @Json(name = "COIN")
    Coin,
    ;
}
