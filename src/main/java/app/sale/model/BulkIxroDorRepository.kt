/*
 * Declares one suspending call that turns a product, a list of episode IDs, a unit type, a bonus
 * coin amount and a special-offer flag into a BulkBuyResult.
 */
package app.sale.model

import app.model.UnitType

/**
 * 에피소드 대량 구매를 처리하는 Repository 인터페이스.
 */
interface BulkIxroDorRepository {
    suspend fun getProductBeforeBuy(
        productId: Long,
        episodeIds: List<Long>,
        episodeType: UnitType,
        bulkBonusCoin: Int,
        isSpecialOffer: Boolean
    ): BulkBuyResult
}
