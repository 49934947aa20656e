/*
 * Parcelable bundle describing a bulk episode purchase: the product and its episode list, bonus
 * coin, purchasable count, viewer transition, recommendation and source tags, and origin info.
 */
package app.sale.model

import android.os.Parcelable
import app.product.episode.ProductEpisodeVO
import viewer.ImageViewerTransitionType
import kotlinx.parcelize.Parcelize

@Parcelize
data class BulkBuyInfo(
    val productId: Long,
    val ixroDorSaleType: ProductKind,
    val episodeVoList: List<ProductEpisodeVO>,
    val bulkBonusCoin: Int,
    val totalPurchasableCount: Int,
    val imageViewerTransitionType: ImageViewerTransitionType,
    val productHomeRcmId: String?,
    val fgaFrom: String?,
    val fromInfo: IxroDorFromInfo
) : Parcelable
