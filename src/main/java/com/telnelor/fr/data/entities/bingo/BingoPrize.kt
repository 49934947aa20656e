/*
 * Describes one bingo reward read from JSON, holding its amounts, gacha details and timestamps,
 * with a default for every field so absent keys still produce an object. Derived values are
 * computed from those fields: sortOrder and displayWeight are fixed once at construction, while
 * the expiry checks run on every read against the server clock from DateUtils. The companion
 * object lists other JSON key names that refer to the same fields.
 */
package com.telnelor.fr.data.entities.bingo

import event.mission.constant.BoardRegion
import java.io.Serializable
import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.telnelor.fr.data.entities.event.PrizeType
import app.common.utils.DateUtils

/**
 * Serializable as well as JSON-mapped, so every field type here, including PrizeType and
 * BoardRegion, takes part in Java serialization.
 */
@JsonClass(generateAdapter = true)
data class BingoPrize(
    /**
     * 報酬ID
     */
    @Json(name = "id")
    val id: Long = 0L,

    /**
     * 報酬名称
     */
    @Json(name = "name")
    val name: String = "",

    /**
     * 報酬種別
     */
    @Json(name = "type")
    val type: PrizeType = PrizeType.UNKNOWN,

    /**
     * 報酬を獲得した時のコンプリート種別
     */
    @Json(name = "comp_type")
    val completeType: BoardRegion = BoardRegion.UNKNOWN,

    /**
     * 獲得ギフトコインの枚数
     */
    @Json(name = "prize_p_coin_amount")
    val rewardPresentCoinAmount: Int = 0,

    /**
     * プレゼントチケットの商品ID
     */
    @Json(name = "prize_p_ticket_product_id")
    val rewardPresentTicketProductId: Long = 0L,

    /**
     * ガチャのID
     */
    @Json(name = "gacha_id")
    val rewardGachaId: String? = null,

    /**
     * ガチャチケットの利用日時
     */
    @Json(name = "gacha_used_at")
    val rewardGachaUsedAt: Date? = null,

    /**
     * ガチャ回転に要するコイン数
     */
    @Json(name = "gacha_coin")
    val rewardGachaCoin: Int = 0,

    /**
     * 報酬獲得日時
     */
    @Json(name = "created_at")
    val createdAt: Date? = null,

    /**
     * 報酬有効期限
     */
    @Json(name = "expired_at")
    val rewardExpiredAt: Date? = null,

    /**
     * ガチャコインの有効期限
     */
    @Json(name = "gacha_coin_expired_at")
    val rewardGachaCoinExpiredAt: Date? = null
) : Serializable {

    /**
     * 並び順
     * GACHAは1、それ以外はギフトコインの枚数。
     */
    val sortOrder: Int =
        if (type == PrizeType.GACHA) 1 else rewardPresentCoinAmount

    /**
     * 表示優先順位
     * GACHAは3、それ以外は7。
     */
    val displayWeight: Int =
        if (type == PrizeType.GACHA) 3 else 7

    val hasRewardGachaUsedAt: Boolean
        get() = rewardGachaUsedAt != null

    /**
     * A null expiry date counts as never expired; the comparison is strict, so a date equal to the
     * current server time is not yet expired.
     */
    val isRewardExpired: Boolean
        get() = (rewardExpiredAt != null) && (rewardExpiredAt.time < DateUtils.getServerTimeMillis())

    /**
     * ガチャコインの有効期限（rewardGachaCoinExpiredAt）が過ぎているか
     */
    val isRewardGachaCoinExpired: Boolean
        get() = (rewardGachaCoinExpiredAt != null) && (rewardGachaCoinExpiredAt.time < DateUtils.getServerTimeMillis())

    companion object {
        /**
         * JSONキーの別名一覧
         *  - id or bingo_prize_id -> id
         */
        val jsonAliases: Map<String, List<String>> = mapOf(
            "id" to mutableListOf("id", "bingo_prize_id"),
            "type" to mutableListOf("type", "prize_type"),
            "name" to mutableListOf("name", "prize_name"),
            // ギフトコイン数
            "prize_p_coin_amount" to mutableListOf("p_coin_amount", "prize_p_coin_amount"),
            // プレゼントチケット商品ID
            "prize_p_ticket_product_id" to mutableListOf("prize_p_ticket_product_id", "p_ticket_product_id"),
            // ガチャID
            "gacha_id" to mutableListOf("gacha_id", "prize_gacha_id")
        )
    }
}
