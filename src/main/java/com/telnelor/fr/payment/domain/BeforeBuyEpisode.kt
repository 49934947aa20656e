package com.telnelor.fr.payment.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.model.ReadPermission
import app.model.UnitType
import java.util.Date

/**
 * 購入用エピソードModel
 *
 * @property id エピソードid
 * @property title エピソードタイトル
 * @property verticalThumbnailUrl サムネイルURL(縦)
 * @property horizontalThumbnailUrl サムネイルURL(横)
 * @property isFree エピソード無料フラグ(Y/N)
 * @property modifiedAt エピソード最終更新
 * @property price 通常購入時価格
 * @property originalPrice 元の価格
 * @property rentalPrice レンタル購入時価格
 * @property useType 種別
 * @property productTicketId チケットID 購入時のID
 * @property isRead 閲覧済み
 */
@JsonClass(generateAdapter = true)
data class BeforeBuyEpisode(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "title") val title: String = "",
    @Json(name = "thumb_v_path") val verticalThumbnailUrl: String = "",
    @Json(name = "thumb_h_path") val horizontalThumbnailUrl: String = "",
    @Json(name = "is_free") val isFree: String,
    @Json(name = "episode_type") val episodeType: UnitType = UnitType.UNKNOWN,
    @Json(name = "display_at") val displayAt: Date? = null,
    @Json(name = "is_rental") val isRental: String = "N",
    @Json(name = "is_waitfree_block") val isWaitFreeBlock: String = "N",
    @Json(name = "order_value") val orderValue: Int = 0,
    @Json(name = "is_rent") val isRent: String = "N",
    @Json(name = "ticket_type") val ticketType: String = "",
    @Json(name = "expired_at") val expiredAt: Date? = null,
    @Json(name = "modified_at") val modifiedAt: Date? = null,
    @Json(name = "read_started_at") val readStartedAt: Date? = null,
    @Json(name = "product_ticket_id") val productTicketId: Long = 0L,
    @Json(name = "price") val price: Int = 0,
    @Json(name = "original_price") val originalPrice: Int = 0,
    @Json(name = "product_rental_ticket_id") val productRentalTicketId: Long = 0L,
    @Json(name = "rental_price") val rentalPrice: Int = 0,
    @Json(name = "use_type") val useType: ReadPermission = ReadPermission.UNKNOWN,
    @Json(name = "is_read") val isRead: Boolean = false
)
