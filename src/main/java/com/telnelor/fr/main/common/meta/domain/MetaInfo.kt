/*
 * Describes the metadata payload: ad reward settings, websocket switches, last-update times for
 * notices, campaigns, notifications, recent products and coming-soon items, a list of presents,
 * and an optional gift distribution.
 */
package com.telnelor.fr.main.common.meta.domain

import com.telnelor.fr.vogson.main.inner.MainPresent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * The websocket flags default to "Y" when absent, the dates and giftDistribution default to null,
 * and every other field defaults to empty or zero. dalriVanAmount is read from the
 * time_saving_amount key.
 */
@JsonClass(generateAdapter = true)
data class MetaInfo(
    @Json(name = "ad_reward_gacha_code") val adRewardGachaCode: String = "",
    @Json(name = "ad_reward_display_location_list") val adRewardDisplayLocationList: List<String> = listOf(),
    @Json(name = "time_saving_amount") val dalriVanAmount: Int = 0,
    @Json(name = "active_review_popup_key") val activeReviewPopupKey: String = "",
    @Json(name = "websocket_yn") val websocket: String = "Y",
    @Json(name = "websocket_data_use_yn") val websocketDataUse: String = "Y",
    @Json(name = "notice_last_at") val lastNoticeUpdatedAt: Date? = null,
    @Json(name = "campaign_last_at") val lastEventsUpdatedAt: Date? = null,
    @Json(name = "noti_last_at") val lastMessageUpdatedAt: Date? = null,
    @Json(name = "presents") val presentList: List<MainPresent> = emptyList(),
    @Json(name = "recent_products_last_at") val lastRecentProductsUpdatedAt: Date? = null,
    @Json(name = "comingsoon_last_at") val lastComingSoonUpdatedAt: Date? = null,
    @Json(name = "gift_distribution") val giftDistribution: GiftDistribution? = null,
)
