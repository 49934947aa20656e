package com.telnelor.fr.data.entities.event

import androidx.annotation.StringRes
import com.squareup.moshi.Json
import com.telnelor.fr.R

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

    /** Display name of this prize type (a blank for BLANK and UNKNOWN). */
    @StringRes
    fun getStringId(): Int = when (this) {
        PRESENT_COIN -> R.string.bingo_reward_type_present_coin
        GACHA -> R.string.bingo_reward_type_gacha
        BLANK, UNKNOWN -> R.string.bingo_reward_type_blank
    }
}
