/*
 * Carries what is known about one episode read: the data JSON object and its product, charge bar,
 * current, next, previous and sale-target episode parts. It also holds the download data, ids,
 * ticket, coin and status values, and launch options such as the transition type, volume modes and
 * cache deletion type.
 */
package app.product.domain

import app.product.episode.ProductInfo
import app.storage.EpisodeCleaner
import viewer.ImageViewerTransitionType
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every JSON part except dataJson is nullable, so consumers must handle a missing section.
 */
data class ReadProductEpisode(
    val dataJson: JSONObject,
    val productJson: JSONObject?,
    val chargeBarJson: JSONObject?,
    val episodeJson: JSONObject?,
    val nextEpisodeJson: JSONObject?,
    val prevEpisodeJson: JSONObject?,
    val saleTargetEpisodeJson: JSONObject?,
    val downloadDataJsonArray: JSONArray?,
    val productId: Long,
    val productEpisodeId: Long,
    val isUsingTicket: Boolean,
    val ticketType: String,
    val categoryIdType: ProductInfo.ProductKind,
    val preOrderBonusCoin: Int,
    val status: Int,
    val responseTime: String,
    val fgaFrom: String,
    val productHomeRcmId: String,
    val imageViewerTransitionType: ImageViewerTransitionType,
    val isVolumeTrialMode: Boolean,
    val isVolumeFreeCampaignMode: Boolean,
    val cacheFileDeletingType: EpisodeCleaner.DeleteTaskType
)
