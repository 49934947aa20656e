/*
 * Carries a bulk purchase of several episodes of one product: their ids and episode objects, unit
 * type, total price, two coin bonuses and its IxroDorFromInfo.
 */
package app.sale.model

import app.model.UnitType
import com.telnelor.fr.vo.product.episode.ProductEpisode

data class BuyBulkEpisodeParams(
    val productId: Long,
    val productTitle: String,
    val episodeIds: List<Long>,
    val episodes: List<ProductEpisode>,
    val episodeType: UnitType,
    val totalPrice: Int,
    val bulkBonusCoin: Int,
    val todayUpdatedVolumeBonusCoin: Int,
    val ixroDorFromInfo: IxroDorFromInfo,
)
