/*
 * Bonus kinds, parsed from JSON by their short server codes, each also mapped by apiName to a
 * separate name for API use.
 */
package app.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 보너스 종류
 */
@JsonClass(generateAdapter = false)
enum class BonusType(
    var value: String
) {
    @Json(name = "")
    NONE(""),
    /** 일반 보너스 */
    @Json(name = "D")
    DEFAULT("D"),
    /** 첫구매 보너스*/
    @Json(name = "F")
    FIRST_PURCHASE_BONUS("F"),
    /** 첫구매 보너스(신규 유저용) */
    @Json(name = "NU")
    NEW_USER_FIRST_PURCHASE_BONUS("NU"),
    /** 코인 충전 보너스 */
    @Json(name = "C")
    CHARGE_COIN_BONUS("C"),
    @Json
    UNKNOWN("UNKNOWN");

    /**
     * DEFAULT and UNKNOWN reuse value, giving "D" and "UNKNOWN"; the others return fixed names, so
     * NONE gives "none" even though its value is empty.
     */
    val apiName: String
        get() {
            return when (this) {
                NONE -> "none"
                DEFAULT -> value
                FIRST_PURCHASE_BONUS -> "first_buy"
                NEW_USER_FIRST_PURCHASE_BONUS -> "newuu_first_buy"
                CHARGE_COIN_BONUS -> "bonus_up"
                UNKNOWN -> value
            }
        }
}
