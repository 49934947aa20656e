/*
 * Holds one attendance prize as decoded by Moshi from the server's JSON keys. Any key the payload
 * leaves out gets a default. Its methods compare nullable dates against DateUtils server time and
 * pick display values from the prize type.
 */
package com.telnelor.fr.data.entities.event.attendance

import com.telnelor.fr.data.entities.event.PrizeType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.common.utils.DateUtils
import java.util.Date

@JsonClass(generateAdapter = true)
data class AttendancePrize(
        @Json(name = "id") val id: Long = 0,
        @Json(name = "num") val stepNumber: Int = 0,
        @Json(name = "type") val type: PrizeType = PrizeType.UNKNOWN,
        @Json(name = "title") val title: String = "",
        @Json(name = "amount") val amount: Int = 0,
        @Json(name = "gacha_id") val gachaId: String? = "",
        @Json(name = "created_at") val createAt: Date? = null,
        @Json(name = "expired_at") val expiredAt: Date? = null,
        @Json(name = "gacha_coin") val gachaCoin: Int? = 0,
        @Json(name = "gacha_coin_expired_at") val gachaCoinExpiredAt: Date? = null,
        @Json(name = "gacha_used_at") val gachaUsedAt: Date? = null,
        @Json(name = "modified_at") val modifiedAt: Date? = null,
        @Json(name = "gacha") val gacha: AttendanceGacha? = null
) {
    fun isGachaUsed(): Boolean =
            gachaUsedAt != null

    /**
     * A null expiry counts as not expired. The comparison is strict, so an expiry equal to the
     * server time is still unexpired.
     */
    fun isExpired(): Boolean =
        expiredAt != null && expiredAt.time < DateUtils.getServerTimeMillis()

    fun isGachaCoinExpired(): Boolean =
        gachaCoinExpiredAt != null && gachaCoinExpiredAt.time < DateUtils.getServerTimeMillis()

    /**
     * GACHA prizes always display 1, whatever amount holds. Every other type shows amount.
     */
    fun getDisplayAmount(): Int =
            when (type) {
                PrizeType.GACHA -> 1
                else -> amount
            }

    fun getDisplayIcon(): Int =
            when (type) {
                // Falls back to 3 when gacha or its gachaValidDay is null.
                PrizeType.GACHA -> gacha?.gachaValidDay ?: 3
                else -> 14
            }
}
