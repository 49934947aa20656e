package com.telnelor.fr.data.entities.event

import com.squareup.moshi.Json

/**
 * Kind of a prize of an event (attendance stamp, bingo): present coins, a gacha, or nothing.
 */
enum class PrizeType {
    @Json(name = "UNKNOWN")
    UNKNOWN,
    /** 보너스 코인 */
    @Json(name = "PRESENT_COIN")
    PRESENT_COIN,
    /** 가챠 */
    @Json(name = "GACHA")
    GACHA,
    /** 꽝 */
    @Json(name = "BLANK")
    BLANK,
    ;
}
