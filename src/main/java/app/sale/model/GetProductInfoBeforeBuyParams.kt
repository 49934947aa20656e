/*
 * Input of GetProductInfoBeforeBuyUseCase; each field goes unchanged to getProductBeforeBuy.
 */
package app.sale.model

import app.model.UnitType

data class GetProductInfoBeforeBuyParams(
    val productId: Long,
    val episodeIds: List<Long>,
    val episodeType: UnitType,
    val bulkBonusCoin: Int,
    val isSpecialOffer: Boolean,
)
