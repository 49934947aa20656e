/*
 * Models the coin store response: purchasable items, coin limit, the user's balance and bonus
 * settings, an optional banner, new-user offer info, weekly missions and an optional pack.
 */
package com.telnelor.fr.payment.domain

import app.model.BonusType
import com.telnelor.fr.data.entities.weekly.mission.WeeklyCoinMission
import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.payment.PaymentStoreItemInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CoinStoreItem(
        @Json(name = "charge_coin_list") val paymentStoreItems: List<PaymentStoreItemInfo> = emptyList(),
        @Json(name = "coin_limit") val buyCoinLimit: Int = 0,
        @Json(name = "user_coin_amt") val userCoinTotal: Int = 0,
        @Json(name = "user_coin_info") val userCoinInfo: UserCoinInfo = UserCoinInfo(),
        @Json(name = "user_coin_bonus_rate") val userCoinBonusRate: Int = 0,
        @Json(name = "user_coin_bonus_dist_type") val userCoinBonusDistributionType: BonusType = BonusType.NONE,
        @Json(name = "banner") val banner: Banner? = null,
        @Json(name = "newuser_fpu_info") val newUserFpuInfo: NewUserFpuInfo = NewUserFpuInfo(),
        @Json(name = "weekly_mission") val weeklyMissions: List<WeeklyCoinMission> = emptyList(),
        @Json(name = "pack") val pack: Pack? = null
)
