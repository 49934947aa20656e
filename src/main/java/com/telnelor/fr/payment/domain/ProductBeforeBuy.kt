package com.telnelor.fr.payment.domain

import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.product.BuyBulkBonus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.model.BonusType

/**
 * ・概要
 * 購入前絵本情報
 */
@JsonClass(generateAdapter = true)
data class ProductBeforeBuy(
   @Json(name = "product_id")
   val productId: Long = 0,

   @Json(name = "product_title")
   val productTitle: String = "",

   @Json(name = "product_thumb_h_path")
   val productHorizontalThumbnailUrl: String = "",

   @Json(name = "product_thumb_v_path")
   val productVerticalThumbnailUrl: String = "",

   @Json(name = "gift_ticket")
   val giftTicket: Int = 0,

   @Json(name = "charge_bar")
   val chargeBar: ChargeBar? = null,

   @Json(name = "time_saving_total_amount")
   val dalriVanTotalAmount: Int = 0,

   @Json(name = "time_saving_available_amount")
   val dalriVanAvailableAmount: Int = 0,

   @Json(name = "special_offer_gift_ticket_amt")
   val specialOfferGiftTicketAmount: Int = 0,

   @Json(name = "special_offer_episode_list")
   val specialOfferEpisodes: List<BeforeBuyEpisode> = emptyList(),

   @Json(name = "episode_list")
   val episodes: List<BeforeBuyEpisode> = emptyList(),

   @Json(name = "total_price")
   val totalPrice: Int = 0,

   @Json(name = "original_total_price")
   val originalTotalPrice: Int = 0,

   @Json(name = "user_coin_amt")
   val userCoinAmount: Int = 0,

   @Json(name = "user_coin_gift_amt")
   val userCoinGiftAmount: Int = 0,

   @Json(name = "user_coin_buy_amt")
   val userCoinBuyAmount: Int = 0,

   @Json(name = "coin_limit")
   val coinLimit: Int = 0,

   @Json(name = "store_item_list")
   val storeItems: List<StoreItem> = emptyList(),

   @Json(name = "user_coin_bonus_rate")
   val userCoinBonusRate: Int = 0,

   @Json(name = "user_coin_bonus_dist_type")
   val userCoinBonusDistributionType: BonusType = BonusType.NONE,

   @Json(name = "buy_bulk_bonus")
   val buyBulkBonus: List<BuyBulkBonus> = emptyList(),

   @Json(name = "buy_bulk_bonus_coin")
   val buyBulkBonusCoin: Int = 0,

   @Json(name = "tuv_bonus_coin")
   val todayUpdatedVolumeBonusCoin: Int = 0,

   @Json(name = "banner")
   val banner: Banner? = null
)
