/*
 * Declares suspending loads of a product's info, which may come back null, and of its pre-order
 * bonus coin count.
 */
package app.product.domain

import app.model.UnitType
import episodelist.ProductInfo

interface ProductInfoRepository {
    suspend fun loadProductInfo(
        productId: Long,
        episodeSaleType: UnitType,
        traceId: String?
    ): ProductInfo?

    suspend fun loadPreOrderBonusCoin(
        productId: Long
    ): Int
}
